/*
 * Feeds a list of Linea items to a list view, showing each item's article picture and its unit
 * count. getView reuses row views through a ViewHolder and cancels any image load still tied to a
 * recycled row. It then starts an ImageLoadTask that decodes a thumbnail off the UI thread, sets
 * it, and then colours and fills the units label. When enabled, a PreloadTask fills the shared
 * bitmaps array at a coarser scale, walking outward from a start position in both directions.
 * getView moves that start point when the user scrolls outside the covered range. The picture for
 * position 0 is cached in firstBitmap so that row can be bound without a new load.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;

import java.util.HashMap;
import java.util.List;

public final class LineAdapter extends BaseAdapter {

    /**
     * Fixed inSampleSize used for preload decodes, so each side is cut to about one eighth.
     */
    private static final int DIVISOR_PRECARGA = 8;

    /**
     * Preloaded thumbnails indexed by list position, created by PreloadTask.onPreExecute and null
     * until then; a null slot means not loaded yet.
     */
    public Bitmap[] bitmaps;
    /**
     * Maps each recycled row view to the last load started for it, so a new bind can cancel a load
     * that would otherwise write into the row's reused views.
     */
    public HashMap<View, ImageLoadTask> loadTasks = new HashMap<>();
    public Context context;
    /**
     * Picture for position 0, set when its load publishes a bitmap; while it is set, row 0 is
     * bound without starting a load.
     */
    public Bitmap firstBitmap;
    public List<Linea> lines;
    /**
     * Must be assigned before preloadEnabled is set to true, because getView then synchronizes on
     * it.
     */
    public PreloadTask preloadTask;
    public boolean preloadEnabled;
    /**
     * Smallest side, in pixels, that a full-size decode keeps; see decodeBitmap.
     */
    public int thumbSize = 100;

    public static final int FIRST_POSITION = 0;

    public LineAdapter(final Context context, final List lines) {
        this.lines = lines;
        this.context = context;
        preloadEnabled = false;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    /**
     * Items are not exposed through the adapter, so this returns null and getItemId returns 0 for
     * every position.
     */
    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        // A new row is inflated only when no recycled view is supplied, and the holder kept in the
        // view's tag saves repeated lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_linea_long, null);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.linea_del_ticket_long_unidades);
            holder.imageView = convertView.findViewById(R.id.linea_del_ticket_long_foto);
            holder.progressBar = convertView.findViewById(R.id.linea_del_ticket_long_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // loadCancelled records whether the previous load for this recycled view was still pending
        // or running, since its picture may never have been set.
        boolean loadCancelled = false;
        if (loadTasks.get(convertView) != null) {
            loadCancelled = loadTasks.get(convertView).getStatus() != AsyncTask.Status.FINISHED;
            loadTasks.get(convertView).cancel(true);
        }

        // The image is rebound unless firstBitmap is cached, this view already shows this line
        // (compared with equals) and no unfinished load for it was cancelled.
        if (loadCancelled || firstBitmap == null || holder.imageView.getTag() == null || !holder.imageView.getTag().equals(lines.get(position))) {

            ColorDrawable placeholder = new ColorDrawable(Color.WHITE);

            // A preloaded bitmap is shown at once while the sharper load below runs; without one
            // the row shows white with its progress bar until the load publishes.
            if (bitmaps != null && bitmaps[position] != null) {
                holder.imageView.setImageBitmap(bitmaps[position]);
                holder.progressBar.setVisibility(View.INVISIBLE);
            } else {
                holder.imageView.setImageDrawable(placeholder);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            // Tagging the image view with its line lets the next call for the same view skip
            // rebinding while it still shows this line.
            holder.imageView.setTag(lines.get(position));
            if (position == FIRST_POSITION && firstBitmap != null) {
                holder.imageView.setImageBitmap(firstBitmap);
                holder.progressBar.setVisibility(View.INVISIBLE);
                bindLineView(holder.label, lines.get(position));
            } else {
                // The load runs on the shared thread pool, so several rows decode in parallel
                // instead of queuing on the serial default executor.
                loadTasks.put(convertView, new ImageLoadTask(position, holder));
                loadTasks.get(convertView).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
                if (preloadEnabled) {
                    // Restart the preload around the position being shown
                    PreloadTask task = preloadTask;
                    synchronized (task) {
                        // Example: with the preload window between backwardIndex 2 and
                        // forwardIndex 9, showing position 20 resets the window to 20 forward and
                        // 19 backward; position 0 never moves it.
                        if (position > 0 && position < task.adapter.lines.size()
                                && (task.backwardIndex > position || task.forwardIndex < position)) {
                            task.forwardIndex = position;
                            task.backwardIndex = position - 1;
                        }
                    }
                }
            }
        }


        // The parent's tag holds the selected line, matched by reference, and that row's picture
        // is drawn at half opacity.
        Linea selectedLine = (Linea) parent.getTag();

        if (selectedLine != null && selectedLine == lines.get(position)) {
            holder.imageView.setAlpha(0.5f);
        } else {
            holder.imageView.setAlpha(1.0f);
        }
        return convertView;
    }

    public final class ViewHolder {
        public ProgressBar progressBar;
        public ImageView imageView;
        public TextView label;
    }

    /**
     * The first matching flag wins. isAbono and isBonificaciones lines get fixed text colours on
     * the normal background, isPrecioModificado lines swap the normal text and background colours,
     * and all others use those colours as set.
     */
    public final void bindLineView(final TextView unidades, final Linea linea) {
        if (linea.isAbono()) {
            unidades.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.color_abono));
            unidades.setBackgroundColor(AppSettings.getColorUnidadesFondo(context));
        } else if (linea.isBonificaciones()) {
            unidades.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.color_promo));
            unidades.setBackgroundColor(AppSettings.getColorUnidadesFondo(context));
        } else if (linea.isPrecioModificado()) {
            unidades.setTextColor(AppSettings.getColorUnidadesFondo(context));
            unidades.setBackgroundColor(AppSettings.getColorUnidadesTexto(context));
        } else {
            unidades.setTextColor(AppSettings.getColorUnidadesTexto(context));
            unidades.setBackgroundColor(AppSettings.getColorUnidadesFondo(context));
        }
        unidades.setTag("unidadesArticuloFoto" + linea);
        unidades.setText(String.valueOf(linea.getUnidades()));
    }

    /**
     * Loads one row's picture in the background and then binds the units label; the views are
     * copied from the holder at creation, so the task keeps writing to the views it was started
     * for.
     */
    public final class ImageLoadTask extends AsyncTask<Void, Bitmap, Linea> {

        public ImageView imageView;
        public int position;
        public TextView label;
        public ProgressBar progressBar;

        public ImageLoadTask(int position, ViewHolder holder) {
            this.position = position;
            imageView = holder.imageView;
            label = holder.label;
            progressBar = holder.progressBar;
        }

        @Override
        public Linea doInBackground(Void... voids) {
            // Cancellation is checked before and after the decode, so a task cancelled by a rebind
            // neither publishes its bitmap nor returns a line; a cancelled AsyncTask also skips
            // onPostExecute.
            if (isCancelled()) {
                return null;
            }
            Bitmap bitmap = loadBitmap(LineAdapter.this, position, false);
            if (isCancelled()) {
                return null;
            }
            // publishProgress hands the bitmap to onProgressUpdate on the UI thread before
            // onPostExecute binds the label.
            publishProgress(bitmap);
            return lines.get(position);
        }

        @Override
        public void onPostExecute(Linea linea) {
            super.onPostExecute(linea);
            bindLineView(label, linea);
        }

        @Override
        public final void onProgressUpdate(final Bitmap[] values) {
            super.onProgressUpdate(values);
            // A failed decode arrives as null and shows the generic category icon; the progress
            // bar is hidden either way.
            Bitmap value = values[0];
            if (value != null) {
                imageView.setImageBitmap(value);
                if (position == FIRST_POSITION) {
                    firstBitmap = value;
                }
            } else {
                imageView.setImageResource(R.drawable.ic_all_categorias);
            }
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decodes in two passes, calling getImagen() for each: the first reads only the dimensions and
     * the second decodes. For a normal load the sample size doubles while both halved sides stay
     * at least thumbSize. For example, 800x600 with thumbSize 100 goes 1, 2, 4 and stops because
     * 600/4/2 = 75, giving about 200x150. A preload always uses 8.
     */
    public final Bitmap decodeBitmap(final int position, boolean isPreLoad) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Let's first see what is the real image size.
        options.inJustDecodeBounds = true;
        Articulo articulo = lines.get(position).getArticulo();
        BitmapFactory.decodeStream(articulo.getImagen(), null, options);
        // We already know bitmap size. So we increase "inSampleSize" number
        // until we reach the size that we want.
        int scaleFactor = 1;
        if (!isPreLoad) {
            while ((options.outWidth / scaleFactor / 2 >= thumbSize)
                    && (options.outHeight / scaleFactor / 2) >= thumbSize) {
                scaleFactor *= 2;
            }
        } else {
            scaleFactor = DIVISOR_PRECARGA;
        }
        options.inSampleSize = scaleFactor;

        options.inScaled = true;
        // RGB_565 stores two bytes per pixel instead of four and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        options.inMutable = true;
        options.inPreferQualityOverSpeed = false;

        // Guess what? we don't need that anymore.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(articulo.getImagen(), null, options);
    }

    /**
     * Any exception thrown while decoding is swallowed and yields null; callers show a fallback
     * picture for null.
     */
    public static Bitmap loadBitmap(final LineAdapter adapter, final int position, boolean isPreload) {
        Bitmap bitmap = null;
        try {
            bitmap = adapter.decodeBitmap(position, isPreload);
        } catch (final Exception ignored) {
        }
        return bitmap;
    }

    /**
     * Fills adapter.bitmaps outward from a start point, one position forward and one backward per
     * round. adapter must be set before execute, since onPreExecute reads it.
     */
    public final class PreloadTask extends AsyncTask<Void, Bitmap, Void> {

        public LineAdapter adapter;
        public volatile int forwardIndex;
        public volatile int backwardIndex;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The array is sized once from the line count at the first start and kept across later
            // runs.
            if (adapter.bitmaps == null) {
                adapter.bitmaps = new Bitmap[adapter.lines.size()];
            }
        }

        @Override
        public Void doInBackground(final Void... params) {
            if (isCancelled()) {
                return null;
            }
            // Runs until cancelled, until the list is empty, or until both directions are
            // exhausted: backwardIndex below 0 and forwardIndex past the last position. Example:
            // starting at forward 5 and backward 4, it loads 5 and 4, then 6 and 3, and so on.
            while (!isCancelled()
                    && (adapter.getCount() > 0)
                    && ((backwardIndex >= 0) || (forwardIndex < adapter.getCount()))) {
                int forward;
                int backward;
                // Taking and advancing both indices under the task's lock pairs with the reset in
                // getView, so a jump to a new start point is never half applied.
                synchronized (this) {
                    forward = forwardIndex++;
                    backward = backwardIndex--;
                }
                // Slots already filled are skipped, a failed decode falls back to the bundled
                // abono_25 picture, and nothing is stored once the task is cancelled.
                if (!isCancelled() && (forward < adapter.getCount())
                        && (adapter.bitmaps[forward] == null)) {
                    Bitmap bitmap = loadBitmap(adapter, forward, true);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.abono_25);
                    }
                    if (!isCancelled()) {
                        if (bitmap != null) {
                            adapter.bitmaps[forward] = bitmap;
                        }
                    }
                }
                if (!isCancelled() && (backward >= 0)
                        && (adapter.bitmaps[backward] == null)) {
                    Bitmap bitmap = loadBitmap(adapter, backward, true);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.abono_25);
                    }
                    if (!isCancelled()) {
                        adapter.bitmaps[backward] = bitmap;
                    }
                }
            }
            return null;
        }
    }

}
