/*
 * Shows a dialog where the user draws a signature by touch. Touch events extend one shared Path,
 * which the inner view paints with a black, round-joined, 5-pixel stroke. The clear button opens a
 * ConfirmDialog2 whose result resets the path, and cancel simply dismisses. Save, only once
 * something was drawn, copies the drawing onto a white bitmap, hands it to the GestionDatos taken
 * from the "gestiondatos" argument, and calls guardarFirma. The drawn flag and gestionDatos are
 * static, so all instances share them.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;

public final class SignatureDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Half of STROKE_WIDTH; it pads the repainted area so the outer half of the stroke is redrawn
     * too.
     */
    public static final float HALF_STROKE_WIDTH = 2.5F;
    public static final float STROKE_WIDTH = 5.0F;
    public static GestionDatos gestionDatos;
    /**
     * Set to true by any touch on the drawing view, even touches it ignores, and set back to false
     * on creation and on clearing; save stores a bitmap only while it is true.
     */
    public static boolean drawn;

    public Paint strokePaint = new Paint();
    public Path strokePath = new Path();
    /**
     * Position of the previous handled touch, which becomes one corner of the next dirty area.
     */
    public float lastX;
    public float lastY;
    public final RectF dirtyRect = new RectF();
    public View rootView;
    public View drawView;
    public DialogInterface.OnDismissListener dismissListener;

    public SignatureDialog() {
        super();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here because drawn is static and would otherwise carry over from an earlier
        // dialog.
        drawn = false;
        // Without arguments, the static gestionDatos keeps the value it already had.
        if (getArguments() != null)
            gestionDatos = (GestionDatos) getArguments().getSerializable("gestiondatos");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeWidth(STROKE_WIDTH);

        this.rootView = inflater.inflate(R.layout.signature, container);

        // Anonymous view that paints the shared path and turns touch events into path segments.
        this.drawView = new View(inflater.inflate(R.layout.signature_drawview, container).getContext()) {
            @Override
            public final void onDraw(final Canvas canvas) {
                canvas.drawPath(SignatureDialog.this.strokePath, SignatureDialog.this.strokePaint);
            }
            
            // Extends the path through all intermediate touch points and redraws only the touched area
            @Override
            public final boolean onTouchEvent(final MotionEvent event) {
                final float eventX = event.getX();
                final float eventY = event.getY();
                drawn = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A down event only moves the pen, so a new stroke is not joined to the
                        // previous one.
                        SignatureDialog.this.strokePath.moveTo(eventX, eventY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // The dirty area starts as the box between the previous and current
                        // points. Example: last (10,40) and now (30,20) give left 10, right 30,
                        // top 20, bottom 40.
                        SignatureDialog.this.dirtyRect.left = Math.min(SignatureDialog.this.lastX, eventX);
                        SignatureDialog.this.dirtyRect.right = Math.max(SignatureDialog.this.lastX, eventX);
                        SignatureDialog.this.dirtyRect.top = Math.min(SignatureDialog.this.lastY, eventY);
                        SignatureDialog.this.dirtyRect.bottom = Math.max(SignatureDialog.this.lastY, eventY);
                        
                        // Batched intermediate points are added so fast strokes follow the finger,
                        // and the dirty box grows to cover each of them.
                        for (int i = 0, historySize = event.getHistorySize(); i < historySize; i++) {
                            final float historicalX = event.getHistoricalX(i);
                            final float historicalY = event.getHistoricalY(i);
                            if (historicalX < SignatureDialog.this.dirtyRect.left)
                                SignatureDialog.this.dirtyRect.left = historicalX;
                            else if (historicalX > SignatureDialog.this.dirtyRect.right)
                                SignatureDialog.this.dirtyRect.right = historicalX;
                            if (historicalY < SignatureDialog.this.dirtyRect.top)
                                SignatureDialog.this.dirtyRect.top = historicalY;
                            else if (historicalY > SignatureDialog.this.dirtyRect.bottom)
                                SignatureDialog.this.dirtyRect.bottom = historicalY;
                            SignatureDialog.this.strokePath.lineTo(historicalX, historicalY);
                        }
                        SignatureDialog.this.strokePath.lineTo(eventX, eventY);
                        // The box is padded by half the stroke width and truncated to int.
                        // Example: left 10.7 becomes 8. Only that region is repainted.
                        SignatureDialog.this.drawView.invalidate((int) (SignatureDialog.this.dirtyRect.left - HALF_STROKE_WIDTH), (int) (SignatureDialog.this.dirtyRect.top - HALF_STROKE_WIDTH), (int) (SignatureDialog.this.dirtyRect.right + HALF_STROKE_WIDTH), (int) (SignatureDialog.this.dirtyRect.bottom + HALF_STROKE_WIDTH));
                        break;
                    default:
                        // Other actions, such as cancel, are not consumed and leave the last point
                        // unchanged.
                        return false;
                }
                SignatureDialog.this.lastX = eventX;
                SignatureDialog.this.lastY = eventY;
                return true;
            }
        };
        final FrameLayout frameLayout = this.rootView.findViewById(R.id.dibujaLa);
        frameLayout.addView(this.drawView);

        ((TextView) this.rootView.findViewById(R.id.explicaboton)).setText(R.string.pfirma);
        ((Button) this.rootView.findViewById(R.id.borrarfirma)).setText(R.string.txtBorrar);
        this.rootView.findViewById(R.id.borrarfirma).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final ConfirmDialog2 d = new ConfirmDialog2(SignatureDialog.this.getActivity());
                // The listener ignores the result values: it always clears the path, resets drawn
                // and repaints the whole view.
                d.resultListener = new NumericEntryDialog.ResultListener() {
                    @Override
                    public final void onResult(final int result, final int month, final int year, final Object attachment) {
                        SignatureDialog.this.strokePath.reset();
                        drawn = false;
                        SignatureDialog.this.drawView.invalidate();
                    }
                };
                d.showConfirm(SignatureDialog.this.getActivity().getString(R.string.confirmSign), SignatureDialog.this.getActivity().getString(R.string.currentSignRemove), false);
                d.show();
            }
        });
        this.rootView.findViewById(R.id.btCancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SignatureDialog.this.dismiss();
            }
        });
        this.rootView.findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (drawn) {
                    SignatureDialog.this.drawView.buildDrawingCache();
                    final Bitmap drawingCache = SignatureDialog.this.drawView.getDrawingCache();
                    // Copy the signature onto a white background
                    final Bitmap bitmap = Bitmap.createBitmap(drawingCache.getWidth(), drawingCache.getHeight(), drawingCache.getConfig());
                    final Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(drawingCache, 0.0F, 0.0F, null);
                    // The cache is released after copying, so the next save rebuilds it from the
                    // current path.
                    SignatureDialog.this.drawView.destroyDrawingCache();
                    // The bitmap is set before guardarFirma is called with the context of the
                    // dialog's view.
                    gestionDatos.setFirma(bitmap);
                    gestionDatos.guardarFirma(unnamed.SignatureDialog.this.rootView.getContext());
                }
                // The dialog closes whether or not anything was saved.
                unnamed.SignatureDialog.this.dismiss();
            }

        });

        return this.rootView;
    }
    
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The layout params exist because onCreateView added the view to the frame.
        ViewGroup.LayoutParams params = this.drawView.getLayoutParams();
        // Fixes the drawing area at 350 dp tall. Example: on a display with density 3 that is 1050
        // pixels.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, this.getResources().getDisplayMetrics());
        this.drawView.setLayoutParams(params);
    }
    
    @Override
    public final void onClick(final View view) {
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The optional dismissListener runs after the base class has handled the dismissal.
        if (this.dismissListener != null)
            this.dismissListener.onDismiss(dialog);
    }
}
