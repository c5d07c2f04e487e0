/*
 * Packs orders or collections into text files with fixed suffixes and uploads them to an FTP
 * server, optionally inside an encrypted zip. Each send method runs the same sequence: a licence
 * check through checkActivation, export into in-memory buffers through OrderExporter, connect,
 * buildFileBaseName, upload, and a finally block that disconnects. connect registers this object
 * as the client's transfer listener, so byte counts flow through onBytesTransferred into
 * updateProgress. updateProgress turns the shared bytesSent and totalBytes counters into a
 * percentage for the ProgressListener. Setting cancelled stops the order export between steps and
 * makes updateProgress send a command to the server.
 */
package es.syvovio.bhtdroid.trx;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.Pedido;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import javax.security.auth.login.LoginException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.commons.net.ftp.FTPFile;

import unnamed.AppSettings;
import unnamed.FtpClient;
import unnamed.FtpResponseValidator;
import unnamed.LicenseTask;
import unnamed.OrderExporter;
import unnamed.TransferListener;
import unnamed.ZipUtil;

/**
 * Clase auxiliar para enviar datos a un FTP
 *
 */
public final class DataSender implements TransferListener {
	/**
	 * Receives the upload progress as a whole percentage, which updateProgress clamps to 0..100.
	 */
	public interface ProgressListener  {
		public void onProgress(int progress);
	}

	/**
	 * Suffixes are appended to the base name from buildFileBaseName, which already ends in a dot.
	 * For example, base "X0503140709." plus SUFIJO_CABECERA gives "X0503140709.PDC", and plus
	 * SUFIJO_PEDIDO_ZIP gives "X0503140709.PD.ZIP".
	 */
	private static final String SUFIJO_CABECERA = "PDC", SUFIJO_ZIP = "ZIP", SUFIJO_COMENTARIO = "PDM", SUFIJO_LINEAS = "PDL",
			SUFIJO_LINEAS_TIPO = "PDT", SUFIJO_VISITA = "PDV", SUFIJO_DATOS_FINALES = "PDD", SUFIJO_PEDIDO_CABECERA_OTROS = "PDO",
		SUFIJO_PEDIDO_ZIP = "PD." + SUFIJO_ZIP, SUFIJO_COBROS = "COB", SUFIJO_LINEAS_ADICIONAL = "PDX";

	/**A partir de esta versión se generan los archivos de cabecera y lineas de los pedidos al cliente**/
    private static final String VERSION_PIODE_ACTIVAR_PDO = "010509";

	/**A partir de esta versión se comienza a Pedido al cliente**/
	public static final String VERSION_PIODE_ACTIVAR_PEDIDOCLIENTE = "010514";
    /**
     * Compared numerically with the configured version, so "010506" equals 10506. From that
     * version on, buildFileBaseName appends seconds instead of asking the server for a free name.
     */
    public static final Integer VERSION_CODE_SECONDS = 10506;

	/**Host del servidor a utilizar*/
	public final String host;

	/**
	 * The directory is used both as the FTP working directory in connect and as the literal prefix
	 * of every generated file name.
	 */
	public final String user, password, directory;
	
	/**El listener de actividad*/
	public final ProgressListener listener;

	/**Si true la operación ha sido cancelada*/
	public boolean cancelled = false;

	/**Cliente FTP*/
	public FtpClient ftpClient = null;

	/**Bytes enviados*/
	public int bytesSent = 0;

	/**Total de bytes a enviar*/
	public int totalBytes = 0;

	/**
	 * Only stores the settings; no connection is opened until a send method calls connect.
	 */
	public DataSender(final String host, final String user, final String password, final String directory, final ProgressListener listener) {
		this.host = host;
		this.user = user;
		this.password = password;
		this.directory = directory;
		this.listener = listener;
	}
	/**
	 * Envía los pedidos al servidor FTP
	 * @throws java.net.SocketException
	 * @throws java.net.UnknownHostException
	 * @throws java.net.ProtocolException
	 * @throws java.io.IOException
	 */
	public final void sendOrders(final List<Pedido> list) throws LoginException, IOException, DataException, SQLException {
		// A non-null answer other than the licence-OK string stops the send before anything is
		// exported, while null lets it go on. Any exception from the check reaches the caller as a
		// DataException.
		try {
            String str = this.checkActivation();
            if (str != null && !str.equals(NTVTablet.getAppContext().getString(R.string.licencia_ok)))
                throw new DataException(str);
        } catch (final Exception e1) {
            throw new DataException(e1);
        }

		// Cleared on every call, so a cancellation left over from an earlier send does not stop
		// this one.
		this.cancelled = false;

		//Salidas para cada tipo de datos
		final ByteArrayOutputStream headerStream = new ByteArrayOutputStream(), linesStream = new ByteArrayOutputStream(), commentsStream = new ByteArrayOutputStream(),
				typesStream = new ByteArrayOutputStream();
		final ByteArrayOutputStream finalDataStream = new ByteArrayOutputStream(), visitsStream = new ByteArrayOutputStream(), otherStream = new ByteArrayOutputStream(), additionalStream = new ByteArrayOutputStream();
		// If any order has article-type lines, every order in the batch is exported in the split
		// lines/types format, not only that order.
		boolean hayTipos= false;
		for (Pedido pedido : list) {
			if (pedido.isTipoArticulo()){
				hayTipos=true;
				break;
			}
		}
 
		try {
			boolean cabeceraEnviada=false;
			boolean cabeceraEnviadaOtras=false;
			// index counts every order in the list, including orders that have no lines and so add
			// nothing to any buffer. For example, orders with 2, 0 and 3 lines are written with
			// indexes 0 and 2.
			int index = 0;
			for( Pedido pedido : list ) {
				if( pedido.getNumeroLineas() > 0 ) {
					//Generar cabecera
					OrderExporter.writeTotals(pedido, index, headerStream);

					// Cancelling between export steps returns before connecting, so nothing is
					// uploaded and the buffers are discarded.
					if( this.cancelled ) return;

					//Generar lineas
					if (hayTipos){
						//Si algún pedido tiene líneas del tipo articulo se generan las lineas y los tipos en ficheros separados.
						OrderExporter.writeLinesWithTypes(pedido, index, typesStream, linesStream);
					}else{
						OrderExporter.writeOrderLines(pedido, index, linesStream);
					}

					if( this.cancelled ) return;

					//Generar comentarios
					OrderExporter.writeComments(pedido, index, commentsStream);

					if( this.cancelled ) return;

					//Generar datos finales
					if( pedido.isCompatibilidad() ) OrderExporter.writeSupplierData(pedido, index, finalDataStream);

					if( this.cancelled ) return;

					//Generar lineas de visita
					OrderExporter.writeVisits(pedido, index, visitsStream);

					if( this.cancelled ) return;

					//Generar lineas de cabecera de los pedidos al cliente
		    		if( Integer.valueOf(AppSettings.getVersionPiode()).intValue() >= Integer.valueOf(VERSION_PIODE_ACTIVAR_PDO).intValue() || AppSettings.isJson()){
		    			// Column header rows go into these shared buffers once, ahead of the first
		    			// order's rows.
		    			if (!cabeceraEnviadaOtras){
		    				OrderExporter.writeOrderHeader(otherStream, AppSettings.getExtrasSepCampo());
		    				cabeceraEnviadaOtras=true;
		    			}
			     		OrderExporter.writeSupplierLines(pedido, index, otherStream);
		    		}
		    		// Unlike the buffer above, the line-description buffer gets its header and
		    		// rows for every order, whatever the version.
		    		if (!cabeceraEnviada){
		    			OrderExporter.writeArticleHeader(additionalStream, AppSettings.getExtrasSepCampo());
						cabeceraEnviada = true;
					}
		    		OrderExporter.writeLineDescriptions(pedido, index, additionalStream);
				}
				index++;
			}

			//Estimar bytes totales
			this.totalBytes = headerStream.size() + linesStream.size() + commentsStream.size() + finalDataStream.size() + visitsStream.size() + additionalStream.size();
			this.bytesSent = 0;

			// Reports 0% before the connection is attempted.
			this.updateProgress();
		} catch (final IOException e) {
			throw new DataException(e);
		}

		//Tratar de realizar el envío de datos
		try {
			// connect must run before buildFileBaseName, which may list the server's files through
			// ftpClient.
			this.connect();

			final String fileName = buildFileBaseName();

            // Stays false unless the zip branch is entered and does not finish, in which case the
            // plain files below are sent instead.
            boolean useRegularFiles = false;
			if (AppSettings.isPedidoZip()) {
                // Buffers are written to cache files named with the same suffixes as the plain
                // upload. Empty optional buffers get no file and leave their variable null.
                final File headerFile = this.writeCacheFile(fileName + SUFIJO_CABECERA, new ByteArrayInputStream(headerStream.toByteArray()));
                final File linesFile = this.writeCacheFile(fileName + SUFIJO_LINEAS, new ByteArrayInputStream(linesStream.toByteArray()));
                final File visitsFile = visitsStream.size() > 0 ? this.writeCacheFile(fileName + SUFIJO_VISITA, new ByteArrayInputStream(visitsStream.toByteArray())) : null;
                final File commentsFile = commentsStream.size() > 0 ? this.writeCacheFile(fileName + SUFIJO_COMENTARIO, new ByteArrayInputStream(commentsStream.toByteArray())) : null;
                final File typesFile = typesStream.size() > 0 ? this.writeCacheFile(fileName + SUFIJO_LINEAS_TIPO, new ByteArrayInputStream(typesStream.toByteArray())) : null;
                final File finalDataFile = finalDataStream.size() > 0 ? this.writeCacheFile(fileName + SUFIJO_DATOS_FINALES, new ByteArrayInputStream(finalDataStream.toByteArray())) : null;
                final File otherFile = otherStream.size() > 0 ? this.writeCacheFile(fileName + SUFIJO_PEDIDO_CABECERA_OTROS, new ByteArrayInputStream(otherStream.toByteArray())) : null;
				final File additionalFile = additionalStream.size() > 0 ? this.writeCacheFile(fileName + SUFIJO_LINEAS_ADICIONAL, new ByteArrayInputStream(additionalStream.toByteArray())) : null;
                final ZipParameters zipOptions = createZipOptions();

                // The archive is built in the cache directory and uploaded as the base name plus
                // "PD.ZIP".
                final File zipFile = new File(NTVTablet.getAppContext().getCacheDir(), fileName + SUFIJO_PEDIDO_ZIP);
                //Si falla la compresión se envían los archivos sin comprimir; también si no se pudo
                //escribir alguno de los archivos, cuyo null hace que addFile lance ZipException
                useRegularFiles = true;
                try {
					final ZipFile zipArchive = new ZipFile(zipFile);
					zipArchive.addFile(headerFile, zipOptions);
					// Each source file is deleted as soon as it has been added to the archive.
					headerFile.delete();
					zipArchive.addFile(linesFile, zipOptions);
					linesFile.delete();
					// Optional entries use the same non-empty tests that decided whether their
					// cache files were created.
					if (commentsStream.size() > 0) {
						zipArchive.addFile(commentsFile, zipOptions);
						commentsFile.delete();
					}
					if (typesStream.size() > 0) {
						zipArchive.addFile(typesFile, zipOptions);
						typesFile.delete();
					}
					if (finalDataStream.size() > 0) {
						zipArchive.addFile(finalDataFile, zipOptions);
						finalDataFile.delete();
					}
					if (visitsStream.size() > 0) {
						zipArchive.addFile(visitsFile, zipOptions);
						visitsFile.delete();
					}
					if( otherStream.size() > 0) {
						zipArchive.addFile(otherFile, zipOptions);
						otherFile.delete();
					}
					if (additionalStream.size() > 0) {
						zipArchive.addFile(additionalFile, zipOptions);
						additionalFile.delete();
					}
                    // The stream is closed in finally even when storeFile fails. A false result
                    // throws ProtocolException, which leaves the method instead of falling back to
                    // plain files.
                    final FileInputStream zipStream = new FileInputStream(zipFile);
                    try {
                        if (!ftpClient.storeFile(fileName + SUFIJO_PEDIDO_ZIP, zipStream))
                            throw new ProtocolException();
                    } finally {
                        zipStream.close();
                    }
					zipFile.delete();
					// Reached only after the zip was stored, so the plain-file branch is skipped.
					useRegularFiles = false;
				} catch (ZipException ignored) {}
			}

			// Plain upload: the types file is skipped when empty, but comments, visits, final
			// data, client-order and additional buffers are sent even when empty, giving
			// zero-length remote files.
			if (useRegularFiles || !AppSettings.isPedidoZip())
			{
				//Enviar por FTP la cabecera
				if(!this.ftpClient.storeFile(fileName + SUFIJO_CABECERA, new ByteArrayInputStream(headerStream.toByteArray())) ) {
					throw new ProtocolException();
				}

				//Enviar las lineas
				if(!this.ftpClient.storeFile(fileName + SUFIJO_LINEAS, new ByteArrayInputStream(linesStream.toByteArray())) ) {
					throw new ProtocolException();
				}

				//Enviar los tipos de linea
				if( typesStream.size() > 0 ) {
					if( !this.ftpClient.storeFile(fileName + SUFIJO_LINEAS_TIPO, new ByteArrayInputStream(typesStream.toByteArray())) ) {
						throw new ProtocolException();
					}
				}

				//Enviar los comentarios
				if( !this.ftpClient.storeFile(fileName + SUFIJO_COMENTARIO, new ByteArrayInputStream(commentsStream.toByteArray())) ) {
					throw new ProtocolException();
				}

				//Enviar las lineas de visita
				if( !this.ftpClient.storeFile(fileName + SUFIJO_VISITA, new ByteArrayInputStream(visitsStream.toByteArray())) ) {
					throw new ProtocolException();
				}

				//Enviar los datos finales
				if( !this.ftpClient.storeFile(fileName + SUFIJO_DATOS_FINALES, new ByteArrayInputStream(finalDataStream.toByteArray())) ) {
					throw new ProtocolException();
				}

				//Otros archivos de cabecera y lineas de los pedidos a los clientes.
				if( !this.ftpClient.storeFile(fileName + SUFIJO_PEDIDO_CABECERA_OTROS, new ByteArrayInputStream(otherStream.toByteArray())) ) {
					throw new ProtocolException();
				}

				//Enviar los texto alternativos de detalle de linea.
				if( !this.ftpClient.storeFile(fileName + SUFIJO_LINEAS_ADICIONAL, new ByteArrayInputStream(additionalStream.toByteArray())) ) {
					throw new ProtocolException();
				}
			}

			// Logs out only after every file is stored; any failure above skips straight to the
			// finally block.
			this.ftpClient.logout();
		} catch (final SocketException e) {
			// These catch clauses rethrow unchanged; only the finally block does any work.
			throw e;
		} catch (final UnknownHostException e) {
			throw e;
		} catch (final ProtocolException e) {
			throw e;
		} catch (final LoginException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} finally {
			// Runs on success and failure alike, closing a still-open connection and ignoring
			// errors while doing so.
			if (this.ftpClient != null && this.ftpClient.isConnected()) {
				try {
					this.ftpClient.disconnect();
				} catch (final IOException ignored) { }
			}

			// With ftpClient null, updateProgress no longer sends the cancel command, and the next
			// send gets a fresh client from connect.
			this.ftpClient = null;
		}
	}


	/**
	 * Envía los cobros al servidor FTP comprimidos en un zip
	 */
	public final void sendCollections(final List<CobroDeEfectos> list) throws LoginException, IOException, DataException, SQLException {
		// Same licence gate as sendOrders: a non-null answer other than OK, or any exception, ends
		// as a DataException.
		try {
			String str = this.checkActivation();
			if (str != null && !str.equals(NTVTablet.getAppContext().getString(R.string.licencia_ok)))
				throw new DataException(str);
		} catch (final Exception e1) {
			throw new DataException(e1);
		}

		this.cancelled = false;

		//Salida para los cobros
		final ByteArrayOutputStream collectionStream = new ByteArrayOutputStream();
		try {
			if( this.cancelled ) return;

			//Generar cabecera
			OrderExporter.writeEffectsHeader(collectionStream, AppSettings.getExtrasSepCampo());

			// All collections go into one buffer: a header row using the configured field
			// separator, followed by the effect rows.
			OrderExporter.writeEffects(list, collectionStream);

			// Sets the denominator for updateProgress and resets the sent bytes so the bar starts
			// at 0%.
			this.totalBytes = collectionStream.size();
			this.bytesSent = 0;

			this.updateProgress();
		} catch (final IOException e) {
			throw new DataException(e);
		}

		//Tratar de realizar el envío de datos
		try {
			this.connect();

			final String fileName = buildFileBaseName();
			// Unlike orders, collections are always zipped. The local archive is the base name
			// plus "ZIP" (for example "X0503140709.ZIP"), but the remote name is the base name
			// plus "COB.ZIP".
			final File headerFile = this.writeCacheFile(fileName + SUFIJO_COBROS, new ByteArrayInputStream(collectionStream.toByteArray()));
			final ZipParameters zipOptions = createZipOptions();
			final File zipFile = new File(NTVTablet.getAppContext().getCacheDir(), fileName + SUFIJO_ZIP);

			try {
                final ZipFile zipArchive = new ZipFile(zipFile);
                zipArchive.addFile(headerFile, zipOptions);
				headerFile.delete();
                final FileInputStream zipStream = new FileInputStream(zipFile);
                try {
                    if (!this.ftpClient.storeFile(fileName + SUFIJO_COBROS + ".ZIP", zipStream))
                        throw new ProtocolException();
                } finally {
                    zipStream.close();
                }
				zipFile.delete();
			} catch (ZipException e) {
				// There is no plain-file fallback here: a zip failure, already after connecting,
				// ends the send as a DataException.
				throw new DataException(e);
			}

			// Sent once the zip is stored, in place of the logout used by sendOrders.
			this.ftpClient.sendCommand(7, null);
		} catch (final SocketException e) {
			throw e;
		} catch (final UnknownHostException e) {
			throw e;
		} catch (final ProtocolException e) {
			throw e;
		} catch (final LoginException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} finally {
			if (this.ftpClient != null && this.ftpClient.isConnected()) {
				try {
					this.ftpClient.disconnect();
				} catch (final IOException ignored) { }
			}

			this.ftpClient = null;
		}
	}

    /**
     * Construye el nombre de archivo base para el envio por ftp
     * @return
     */
    public final String buildFileBaseName() {

        // The base name is the directory followed by day, month, hour and minute as two digits
        // each, then either seconds or a server-checked name, then a dot. For example, directory
        // "X" on 5 March at 14:07:09 gives "X05031407" and then "X0503140709." from version 10506
        // on.
        final String strVersionPiode = AppSettings.getVersionPiode();
        final String strDirectory = this.directory;

		final Calendar calendar = Calendar.getInstance();
		StringBuilder nombreBase = new StringBuilder(strDirectory);

		nombreBase.append(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
		// Calendar months start at 0, hence the +1: March (2) becomes "03".
		nombreBase.append(String.format("%02d", calendar.get(Calendar.MONTH) + 1 - 0));
		nombreBase.append(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)));
		nombreBase.append(String.format("%02d", calendar.get(Calendar.MINUTE)));

		/*
		A partir de esta versión, el nombre del archivo incluirá los segundos.
		 */
		if(Integer.valueOf(strVersionPiode) >= VERSION_CODE_SECONDS)
			nombreBase.append(String.format("%02d", calendar.get(Calendar.SECOND)));
		else {
			try{
				// Without seconds, the server listing decides the name: resolveUniqueName bumps
				// the last two digits while a matching file exists. This needs ftpClient
				// connected. On a listing or number error, the unchecked name is kept.
				nombreBase = new StringBuilder(resolveUniqueName(nombreBase.toString()));
			}catch (NumberFormatException nfe){
				nfe.printStackTrace();
			}catch (IOException ioe){
				ioe.printStackTrace();
			}
		}
		// The trailing dot separates the base from the suffixes that callers append.
		nombreBase.append(".");
		return nombreBase.toString();
	}

	/**Conecta y loguea en el dispositivo*/
	public final void connect() throws IOException, LoginException {
		//Crear el cliente ftp
		this.ftpClient = new FtpClient();
		// Makes up to five connection attempts before failing with IOException; see
		// connectWithRetry.
		this.connectWithRetry(0);

		// The reply code left by the connection must be a positive completion before the login is
		// tried.
		int respuesta = this.ftpClient.replyCode;

		//Error conexion
		if( !FtpResponseValidator.isPositiveCompletion(respuesta) )
			throw new ProtocolException();

		//Error loguear en el ftp
		if( !this.ftpClient.login(this.user, this.password) )
			throw new LoginException();

		//Configurar el cliente
		this.ftpClient.dataConnectionMode = 2;
		// Clears any stored passive host and port before the first transfer.
		this.ftpClient.passiveHost = null;
		this.ftpClient.passivePort = -1;

		// Binary mode sends the zip and text bytes without line-ending conversion.
		if( !this.ftpClient.setBinaryTransfer() )
			throw new ProtocolException();

		//Cambiar al directorio de trabajo
		if( !this.ftpClient.changeWorkingDirectory(this.directory) )
			throw new ProtocolException();

		//Resto de configuracion
		this.ftpClient.controlKeepAliveTimeout = 60000L;
		// The keep-alive timeout is 60000 ms, one minute. From here on, the client reports
		// transferred bytes to onBytesTransferred.
		this.ftpClient.progressListener = this;
	}

	/**
	 * Adds each chunk's byte count to bytesSent and refreshes the percentage; the running total
	 * passed by the client is not used.
	 */
	@Override
	public final void onBytesTransferred(long total, int bytes ) {
		this.bytesSent += bytes;
		this.updateProgress();
	}

	/**
	 * Comprueba la licencia del dispositivo
	 * @return
	 */
	public final String checkActivation() throws Exception {
		// Looks up the Info row whose db column matches the main helper's database name, then asks
		// the licence service about this device.
		final OpenHelperBHT db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		OpenHelperConfig.getHelper(NTVTablet.getAppContext());
		//entrada en la tabla Info
		Dao<Info, Integer> infoDao = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);

		//select * from info where db='nombre_db', devuelve nombre_db, tipo_instalacion, id y activada.
		Info info = infoDao.queryBuilder().where().eq("db", db.getNombreDB()).queryForFirst();
		// The task is filled with the Info row, the generated NTV code, the Android id and the
		// application context before the request is built.
		LicenseTask licenseTask = new LicenseTask();
		licenseTask.mode = 15;
		String codigoAndroid = NTVTablet.getAndroidId();
		String codigoNTV = AppSettings.generateCodigoNtv(NTVTablet.getAppContext());
		licenseTask.licencia = info;
		licenseTask.setCodigo(codigoNTV);
		licenseTask.deviceId = codigoAndroid;
		licenseTask.context = NTVTablet.getAppContext();
		try {
			licenseTask.buildRequest(15);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure while building the request is returned as the task's error text,
			// which callers treat as a failed licence.
			return licenseTask.describeError(e);
		}


		String strResult = null;
		try {

			// The OK string marks the Info row as activated, saves it and returns OK. A reply
			// containing "Error" is returned as is. Any other reply, or null, falls through to
			// return null, which callers accept. Any exception becomes a DataException asking the
			// user to check the internet connection.
			strResult = licenseTask.executeRequest();
			if (strResult!=null) {
				if (strResult.equals(NTVTablet.getAppContext().getString(R.string.licencia_ok))) {
					info.setActivada(true);
					info.update();
					infoDao.update(info);
					return NTVTablet.getAppContext().getString(R.string.licencia_ok);
				} else if (strResult.contains("Error"))
					return strResult;
			}
		}catch (Exception e) {
			throw new DataException("Error, compruebe internet");
		}
		return null;

	}

	/**
	 * @param currentRetry
	 * @throws java.io.IOException
	 */
	public final void connectWithRetry(final int currentRetry) throws IOException {
		// Recursive retry: after a failure, a new attempt starts after a 5000 ms pause while
		// currentRetry + 1 is below 5. Called with 0, this gives at most five attempts and four
		// pauses (20 s), then an IOException with no cause.
		try {
			this.ftpClient.connect( this.host );
		} catch (final Exception e) {
			final int maxRetryCount = 5;
			final int pauseWaitTimeMS = 5000;

			if( currentRetry +1 < maxRetryCount ) {
				//Esperar antes de reintentar
				try {
					Thread.sleep( pauseWaitTimeMS );
				} catch (final Exception ignored) { }

				//Reintentar
				this.connectWithRetry(currentRetry + 1);
			} else {
				throw new IOException();
			}
		}
	}


	/**
	 * Builds fresh parameters for each archive, with the password taken from ZipUtil; callers use
	 * the same options for every entry.
	 */
	public final ZipParameters createZipOptions() {
		ZipParameters zipOptions = new ZipParameters();
		// Deflate, AES (99) de 256 bits (3)
		zipOptions.setCompressionMethod(8);
		zipOptions.setCompressionLevel(5);
		zipOptions.setEncryptFiles(true);
		zipOptions.setEncryptionMethod(99);
		zipOptions.setAesKeyStrength(3);
		zipOptions.setPassword(ZipUtil.getPassword());
		return zipOptions;
	}

	/**
	 * Copies the whole stream, 1 KB at a time, into a file of that name in the app cache
	 * directory, replacing any existing file. Returns null instead of throwing when writing fails.
	 */
	public final File writeCacheFile(final String fileName, final ByteArrayInputStream content) {
		final File cacheFile = new File(NTVTablet.getAppContext().getCacheDir(), fileName);

		try {
			final FileOutputStream stream = new FileOutputStream(cacheFile);
			try {
				final byte[] buffer = new byte[1024];
				int count = content.read(buffer, 0, buffer.length);
				// read returns -1 once the data is exhausted, which ends the loop.
				while(count >= 0) {
					stream.write(buffer, 0, count);
					count = content.read(buffer, 0, buffer.length);
				}
			} finally {
				stream.close();
			}
			return cacheFile;
		} catch (final IOException ignored) {
			return null;
		}
	}

	/**
	 * Actualiza el progreso de la operación
	 */
	public final void updateProgress() {
		//Control de la cancelacion
		if( this.cancelled && this.ftpClient != null ) {
			try {
				this.ftpClient.sendCommand( 21, null );
			} catch (IOException ignored) {
			}
		}

		// Without a listener, only the cancel handling above runs.
		if( this.listener == null) return;

		//Evitar la división por cero
        if( this.totalBytes <= 0 ) this.totalBytes = 1;

		//Calcular el current bytes
		int current = this.bytesSent * 100 / this.totalBytes;
		if( current < 0 ) current = 0;
		if( current > 100 ) current = 100;
		this.listener.onProgress(current);
	}

    /**
     * Si se está generando un nombre de pedido y se encuentra otro del mismo nombre se cambian
     * los dos últimos dígitos incrementando en uno si es menor que 59 y a 00 si es 59.
     * @param nombreBase
     */
    public final String resolveUniqueName(String nombreBase) throws NumberFormatException, IOException {
        // Lists the working directory and, on the first regular file whose name contains the
        // candidate, changes the last two digits and checks again until nothing matches.
        // Containment is tested because existing files carry suffixes: "X05031407" matches
        // "X05031407.PDC" and becomes "X05031408", while "X05031459" becomes "X05031400".
        FTPFile[] listaArchivos = this.ftpClient.listFiles();
        for (FTPFile archivo: listaArchivos){
            if (archivo.isFile() && archivo.getName().contains(nombreBase)){
                // These two digits are the minutes added by buildFileBaseName; a non-numeric tail
                // throws NumberFormatException, which that method catches.
                String tail = nombreBase.substring(nombreBase.length() - 2);
                if (tail.equals("59"))
                    nombreBase = nombreBase.substring(0,nombreBase.length() -2).concat("00");
                else
                    nombreBase = nombreBase.substring(0, nombreBase.length() - 2).concat(String.format("%02d", Integer.valueOf(tail).intValue() + 1));
                return this.resolveUniqueName(nombreBase);
            }
        }
        return nombreBase;

    }
}
