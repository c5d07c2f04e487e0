package stubs.copias;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.File;
import java.net.BindException;
import java.util.Arrays;
import java.util.Collections;

/**
 * The backup servers on this machine: Apache FtpServer on 127.0.0.1:21 (the app's FTP client always
 * uses the standard port) and Apache MINA SSHD with SFTP on 127.0.0.1 at the app's "puerto" setting
 * (2222 by default), offering the algorithms JSch 0.1.55 knows (ssh-rsa host key,
 * diffie-hellman-group14-sha1, ecdh-sha2-nistp256). Each user has one account whose home is raiz.
 * The app reaches the SFTP server under the backup host name, which stubs/hosts points here.
 * Started by the backup tests and by the start (ftp(...) / sftp(...); stop() on what they return).
 */
public final class ServidoresCopias {

	/** Backup host name the app sends by SFTP (NTVTablet.isNewServer). */
	public static final String HOST_SFTP = "nfs-prod.syvovio.es";

	private ServidoresCopias() {
	}

	/**
	 * FTP server with one user who may write under raiz. Port 21 may be briefly held by another
	 * test run on this machine: the start is retried for up to a minute.
	 */
	public static FtpServer ftp(File raiz, String usuario, String clave) throws Exception {
		FtpServerFactory fabrica = new FtpServerFactory();
		ListenerFactory escucha = new ListenerFactory();
		escucha.setServerAddress("127.0.0.1");
		escucha.setPort(21);
		fabrica.addListener("default", escucha.createListener());
		BaseUser cuenta = new BaseUser();
		cuenta.setName(usuario);
		cuenta.setPassword(clave);
		cuenta.setHomeDirectory(raiz.getAbsolutePath());
		cuenta.setAuthorities(Collections.singletonList(new WritePermission()));
		fabrica.getUserManager().save(cuenta);
		FtpServer servidor = fabrica.createServer();
		long fin = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				servidor.start();
				return servidor;
			} catch (FtpException | RuntimeException e) {
				if (System.currentTimeMillis() > fin) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	/**
	 * SFTP server with one password account whose file system root is raiz. Its port, too, may be
	 * briefly held by another test run: the start is retried for up to a minute.
	 */
	public static SshServer sftp(File raiz, String usuario, String clave, int puerto) throws Exception {
		long fin = System.currentTimeMillis() + 60000;
		while (true) {
			SshServer servidor = sftp(raiz, usuario, clave, puerto, fin);
			if (servidor != null) {
				return servidor;
			}
			Thread.sleep(500);
		}
	}

	/** One start of the SFTP server; null when its port is taken and there is still time to retry. */
	private static SshServer sftp(File raiz, String usuario, String clave, int puerto, long fin) throws Exception {
		SshServer servidor = SshServer.setUpDefaultServer();
		servidor.setHost("127.0.0.1");
		servidor.setPort(puerto);
		SimpleGeneratorHostKeyProvider claves = new SimpleGeneratorHostKeyProvider();
		claves.setAlgorithm(KeyUtils.RSA_ALGORITHM);
		claves.setKeySize(2048);
		servidor.setKeyPairProvider(claves);
		servidor.setSignatureFactories(Arrays.asList(BuiltinSignatures.rsa, BuiltinSignatures.rsaSHA256));
		servidor.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
				Arrays.asList(BuiltinDHFactories.ecdhp256, BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX));
		servidor.setPasswordAuthenticator((u, p, sesion) -> usuario.equals(u) && clave.equals(p));
		servidor.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		servidor.setFileSystemFactory(new VirtualFileSystemFactory(raiz.toPath()));
		try {
			servidor.start();
		} catch (BindException e) {
			servidor.stop(true);
			if (System.currentTimeMillis() > fin) {
				throw e;
			}
			return null;
		}
		return servidor;
	}
}
