// Stand-in for the bar-chart library's bar chart view: draws the bars of the data it is given,
// the values at the bars, the value axis labels and (through its x-axis renderer) the x labels.
// Touch gestures (zoom, highlight) are not handled: the app switches them all off.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the bars of its data on a plain View. onDraw finds the x and value ranges and gives them
 * to the transformer. It then shrinks the content rectangle for the extra offsets, axis labels,
 * description and value text. Finally it draws the grid, bars, values, axis lines, value labels
 * and, through the x-axis renderer, the x labels. The library's chart is instead a ViewGroup built
 * on a shared bar-and-line chart base, and it also handles touch and draws a legend.
 */
public class BarChart extends View {

    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private BarData data;

    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean fitBars = false;
    private boolean pinchZoom = false;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean highlightFullBarEnabled = false;
    private boolean highlightPerDragEnabled = true;
    private final float[] extraOffsetsDp = new float[4];

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null, 0);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowPaint.setColor(0x22000000);
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** The transformer of the given axis side (both sides share one value range here). */
    public Transformer getTransformer(YAxis.AxisDependency axisSide) {
        // In the library each axis side has its own transformer, so the left and right axes can
        // span different value ranges.
        return transformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Extra space (dp) kept free around the chart: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsetsDp[0] = left;
        extraOffsetsDp[1] = top;
        extraOffsetsDp[2] = right;
        extraOffsetsDp[3] = bottom;
    }

    /**
     * This stub only stores this and the other touch settings below, so they change nothing. In
     * the library they control pinch zoom, scaling, double-tap zoom and highlighting by tap or
     * drag.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This stub defaults the height to 200 dp, whereas the library's chart measures with a 50
        // dp default size in both directions.
        int defaultHeight = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(defaultHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas the library draws its no-data text when
        // the data is null.
        if (data == null || data.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;

        // Value ranges: x spans the bars, y runs from the axis minimum to a rounded maximum.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        List<String> xLabels = new ArrayList<>();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
                xLabels.add(xAxis.getValueFormatter().getFormattedValue(entry.getX()));
            }
        }
        float pad = fitBars ? data.getBarWidth() / 2f : 0f;
        float yMin = axisLeft.hasMinimum ? axisLeft.minimum : minY;
        float[] yLabels = axisValues(axisLeft, yMin, Math.max(maxY, yMin));
        // The axis here ends at the first label at or above the largest value. The library instead
        // adds a top space, by default 10 per cent of the range, above the data maximum.
        float yMax = yLabels[yLabels.length - 1];
        transformer.setRanges(minX - pad, maxX + pad, yMin, yMax);

        // Content rectangle: the view less the extra offsets, the axis labels and the value text.
        float left = getPaddingLeft() + extraOffsetsDp[0] * density;
        float top = getPaddingTop() + extraOffsetsDp[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsetsDp[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsetsDp[3] * density;
        float gap = 4f * density;
        if (axisLeft.isEnabled()) {
            left += maxLabelWidth(axisLeft, yLabels, density) + gap;
        }
        if (axisRight.isEnabled()) {
            // The right axis reuses the left axis' labels and range here, whereas in the library
            // each axis computes its own range and labels.
            right -= maxLabelWidth(axisRight, yLabels, density) + gap;
        }
        if (xAxis.isEnabled()) {
            float block = xAxisRenderer.labelBlockHeight(xLabels, density) + gap;
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += block;
            } else {
                bottom -= block;
            }
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextSize(description.getTextSize() * density);
            bottom -= textPaint.getFontSpacing();
        }
        if (drawValueAboveBar) {
            float valueSize = 0f;
            for (BarDataSet set : data.getDataSets()) {
                valueSize = Math.max(valueSize, set.getValueTextSizeDp());
            }
            textPaint.setTextSize(valueSize * density);
            top += textPaint.getFontSpacing();
        }
        if (right <= left || bottom <= top) {
            return;
        }
        viewPortHandler.setContent(left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();

        // Grid lines at the value labels.
        linePaint.setStrokeWidth(density);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            linePaint.setColor(axisLeft.getGridColor());
            for (float value : yLabels) {
                float y = transformer.yToPixel(value);
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }

        // Bars, and the value of each bar above it (or inside its top).
        float zeroY = transformer.yToPixel(Math.max(yMin, 0f));
        for (BarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextSize(set.getValueTextSizeDp() * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (BarEntry entry : set.getEntries()) {
                float barLeft = transformer.xToPixel(entry.getX() - data.getBarWidth() / 2f);
                float barRight = transformer.xToPixel(entry.getX() + data.getBarWidth() / 2f);
                float barTop = transformer.yToPixel(entry.getY());
                if (drawBarShadow) {
                    canvas.drawRect(barLeft, content.top, barRight, content.bottom, shadowPaint);
                }
                canvas.drawRect(barLeft, Math.min(barTop, zeroY), barRight, Math.max(barTop, zeroY), barPaint);
                String value = set.getValueFormatter().getFormattedValue(entry.getY());
                float centerX = (barLeft + barRight) / 2f;
                if (drawValueAboveBar) {
                    canvas.drawText(value, centerX, barTop - gap / 2f - textPaint.descent(), textPaint);
                } else {
                    canvas.drawText(value, centerX, barTop + gap / 2f - textPaint.ascent(), textPaint);
                }
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Axis lines.
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(xAxis.getGridColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            linePaint.setColor(axisLeft.getGridColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            linePaint.setColor(axisRight.getGridColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, linePaint);
        }

        // Value axis labels, beside the content and centred on their value.
        drawValueLabels(canvas, axisLeft, yLabels, content.left - gap, Paint.Align.RIGHT, density);
        drawValueLabels(canvas, axisRight, yLabels, content.right + gap, Paint.Align.LEFT, density);

        xAxisRenderer.renderAxisLabels(canvas, density);

        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(description.getTextSize() * density);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - gap,
                    getHeight() - getPaddingBottom() - textPaint.descent(), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawValueLabels(Canvas canvas, YAxis axis, float[] values, float x, Paint.Align align, float density) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(axis.getTextSize() * density);
        textPaint.setTextAlign(align);
        float middle = (textPaint.ascent() + textPaint.descent()) / 2f;
        for (float value : values) {
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x, transformer.yToPixel(value) - middle, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private float maxLabelWidth(YAxis axis, float[] values, float density) {
        textPaint.setTextSize(axis.getTextSize() * density);
        float width = 0f;
        for (float value : values) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(value)));
        }
        return width;
    }

    /**
     * The values labelled on a value axis, from min up to the first label at or above max. Forced
     * axes get exactly labelCount labels; others a round step (1, 2 or 5 times a power of ten). Steps are
     * never below the axis' granularity.
     */
    static float[] axisValues(AxisBase axis, float min, float max) {
        int count = Math.max(2, axis.getLabelCount());
        float range = max - min;
        if (range <= 0f) {
            range = axis.granularity > 0f ? axis.granularity : 1f;
        }
        float step = range / (count - 1);
        if (axis.isForceLabelsEnabled()) {
            if (axis.granularity > 0f) {
                step = (float) Math.ceil(step / axis.granularity) * axis.granularity;
            }
        } else {
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            double fraction = step / magnitude;
            double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
            step = (float) (nice * magnitude);
            if (axis.granularity > 0f && step < axis.granularity) {
                step = axis.granularity;
            }
            count = (int) Math.ceil(range / step - 1e-4) + 1;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + step * i;
        }
        return values;
    }
}
