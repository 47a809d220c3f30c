/*
 * Draws a SeekBar as a row of instalment nodes and lets the user pick how many unpaid instalments
 * to pay. Each progress step stands for one instalment index. Steps below the paid count are
 * blocked, and every progress change reports an amount of selected instalments times the
 * per-instalment amount to the listener. Call setListener before initialize, because init reports
 * the starting amount through the listener. onDraw then paints labels, connecting bars and node
 * circles from the values that initialize stored.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.my11circle.android.R;

import bralanor.utils.Utils;

import java.text.DecimalFormat;

public class MultipleInstalmentSlider extends SeekBar {
    /**
     * Receives every amount computed here, including the initial one sent from init.
     */
    private MultipleInstalmentSliderListener sliderListener;
    private Paint paint;
    /**
     * These defaults hold only until initialize replaces them.
     */
    private int numberOfInstalments = 5;
    private int numberOfInstalmentsPaid = 2;
    private int totalAmount = 250000;
    private String instalmentAmountStr;
    /**
     * Last progress accepted from the user. Touches below the paid count snap back to it, and it
     * fixes the selected count.
     */
    private int prevProgress;
    /**
     * Distance in dp between the slider centre and the number labels above it and the amount
     * labels below it.
     */
    private int TEXT_DISTANCE_FROM_SLIDER = 20;
    private Bitmap tickBitmap;

    public MultipleInstalmentSlider(Context context) {
        super(context);
    }

    public MultipleInstalmentSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleInstalmentSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setListener(final MultipleInstalmentSliderListener listener) {
        this.sliderListener = listener;
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The amount is computed before the range check, so a blocked touch still reports
                // once. Example with 5 instalments, 2 paid and 250000 total: progress 1 gives
                // 0*250000/5 = 0, then setProgress fires this method again with fromUser false and
                // reports the amount for prevProgress. Multiplying before dividing keeps integer
                // precision, so progress 4 gives 3*250000/5 = 150000.
                sliderListener.onSliderValueSet((progress - numberOfInstalmentsPaid + 1)
                        * totalAmount / numberOfInstalments);
                if(fromUser && progress < numberOfInstalmentsPaid) {
                    setProgress(prevProgress);
                } else if(fromUser) {
                    prevProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void init() {
        // Indices run from 0 to n-1, one per instalment node.
        setMax(numberOfInstalments - 1);
        // Starts on the first unpaid instalment, so the selected count begins at 1 and the first
        // report is 1*250000/5 = 50000 with the defaults.
        prevProgress = numberOfInstalmentsPaid;
        setProgress(prevProgress);
        sliderListener.onSliderValueSet(getNumberOfInstallmentsSelected() * totalAmount / numberOfInstalments);
        setThumbOffset(convertDpToPx(12));
        paint = new Paint();
        paint.setColor(Color.CYAN);
        paint.setAntiAlias(true);
        // The 45dp side padding sets where the first and last nodes sit and leaves room for their
        // centred labels.
        setPadding(convertDpToPx(45), convertDpToPx(0), convertDpToPx(45), convertDpToPx(0));
        DecimalFormat df = new DecimalFormat("##,##,##0");
        // Integer division drops any remainder, so every node shows the same truncated amount, for
        // example 250000/5 = 50000, prefixed with the rupee sign.
        instalmentAmountStr = df.format(totalAmount / numberOfInstalments);
        instalmentAmountStr = "\u20B9" + instalmentAmountStr;
        Bitmap tickOrig = BitmapFactory.decodeResource(getResources(), R.drawable.instalment_tick);
        // Scales the tick to 16x12 dp; onDraw offsets it by 7 and 6 dp to centre it on a paid
        // node.
        tickBitmap = Bitmap.createScaledBitmap(tickOrig, convertDpToPx(16), convertDpToPx(12), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the track is drawn continuous under the thumb instead of split around it.
            setSplitTrack(false);
        }
    }

    public void initialize(int numberOfInstalments, int numberOfInstalmentsPaid, int totalAmount) {
        this.numberOfInstalments = numberOfInstalments;
        this.numberOfInstalmentsPaid = numberOfInstalmentsPaid;
        this.totalAmount = totalAmount;
        init();
    }

    public int getNumberOfInstallmentsSelected() {
        // Counts from the first unpaid instalment up to the accepted position inclusive: with 2
        // paid and prevProgress 4, that is 3.
        return prevProgress - numberOfInstalmentsPaid + 1;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Spreads the n nodes evenly from the left padding to the right padding. Example at 160
        // dpi: width 405 less 90 padding is 315, and 315/4 = 78, so nodes sit at x = 45, 123, 201
        // and so on.
        int space = availableWidth / (numberOfInstalments - 1);

        // y co-ordinate for the center
        int y = getHeight()/2;

        // Draw colored horizontal divider lines between instalments paid
        for(int index=0; index<numberOfInstalmentsPaid; index++) {
            int currentCenterX = index * space +  getPaddingLeft();
            if(index == 0) {
                // A bar joins the previous node to this one, and node 0 has none before it, so
                // bars cover only the gaps between paid nodes.
                continue;
            }
            //To change color of installment split line, change value of pColor to any html color code.
            // example: for red (#ff0000) and for green (#00ff00) etc.
            String pColor= "#fad20f";
            paint.setColor(Color.parseColor(pColor));
            int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            // The bar reaches from 3dp plus 1px above the centre to 3dp below it.
            canvas.drawRect(currentCenterX-space, getHeight()/2-heightInPx-1, currentCenterX, getHeight()/2+heightInPx, paint);
        }

        // Draw instalment numbers, amount and nodes
        for (int i = 0; i < numberOfInstalments; i++) {
            int currentCenterX = i * space +  getPaddingLeft();

            // Draw instalment number and nth text
            paint.setColor(Color.WHITE);
            int textPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getContext().getResources().getDisplayMetrics());
            paint.setTextSize(textPixels);
            String number = "" + (i+1);
            String nth = Utils.getNumSuffix(i+1);
            Rect bounds = new Rect();
            // The number and its suffix are measured at their own sizes so the pair can be centred
            // over the node as one label.
            paint.getTextBounds(number, 0, number.length(), bounds);

            // get size of text displayed for nth
            int nSmallerPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getContext().getResources().getDisplayMetrics());
            paint.setTextSize(nSmallerPx);
            Rect boundsNth = new Rect();
            paint.getTextBounds(nth, 0, nth.length(), boundsNth);
            paint.setTextSize(textPixels);

            canvas.drawText(number, currentCenterX - (bounds.width() + boundsNth.width())/2, y - convertDpToPx(TEXT_DISTANCE_FROM_SLIDER), paint);
            paint.setTextSize(nSmallerPx);
            // The suffix starts 3px after the number at 8sp. Its baseline is raised by the height
            // gap between the two texts, so it sits like a superscript.
            canvas.drawText(nth, currentCenterX - (bounds.width() + boundsNth.width())/2 + bounds.width() + 3, y - convertDpToPx(TEXT_DISTANCE_FROM_SLIDER) - bounds.height() + boundsNth.height(), paint);
            // Restores 12sp so the amount below is measured and drawn at the number's size.
            paint.setTextSize(textPixels);

            // Draw instalment amount
            Rect boundsAmount = new Rect();
            paint.getTextBounds(instalmentAmountStr, 0, instalmentAmountStr.length(), boundsAmount);
            canvas.drawText(instalmentAmountStr, currentCenterX - boundsAmount.width()/2, y+convertDpToPx(TEXT_DISTANCE_FROM_SLIDER) + boundsAmount.height(), paint);

            // Draw instalment number node indicators
            int progress = getProgress();
            if(i == progress) {
                // The thumb is drawn at the current position, so no node circle is painted there.
                continue;
            }

            // Nodes after the thumb are unselected and get a white ring with a dark centre.
            if(i > getProgress()) {
                paint.setColor(Color.WHITE);
                int baseToTipPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                canvas.drawCircle(currentCenterX, y, baseToTipPx, paint);

                paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_dark_inner_circle));
                baseToTipPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                canvas.drawCircle(currentCenterX, y, baseToTipPx, paint);
            } else if(i < numberOfInstalmentsPaid) {
                paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_yellow_full_circle));
                int baseToTipPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                canvas.drawCircle(currentCenterX, y, baseToTipPx, paint);

                // Draw tick bitmap onto the canvas
                paint.setColor(Color.RED);
                canvas.drawBitmap(tickBitmap, currentCenterX - convertDpToPx(7), y - convertDpToPx((6)), paint);
            } else {
                paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_yellow_outer_circle));
                int baseToTipPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                canvas.drawCircle(currentCenterX, y, baseToTipPx, paint);

                paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_dark_inner_circle));
                baseToTipPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                canvas.drawCircle(currentCenterX, y, baseToTipPx, paint);
            }
        }
    }

    private int convertDpToPx(double dp){
        // Scales by densityDpi over the 160 dpi baseline and truncates, so 12 dp at 480 dpi gives
        // 36 px.
        return (int) (dp * getResources().getDisplayMetrics().densityDpi / 160);
    }

    private int convertPxToDp(double px){
        return (int) (px * 160 / getResources().getDisplayMetrics().densityDpi);
    }
}
