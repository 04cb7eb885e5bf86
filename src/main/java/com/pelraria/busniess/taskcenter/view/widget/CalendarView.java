/*
 * Draws one month of sign-in days as a seven-column grid of cells, each with an icon, a goal
 * number or label, and the day number below. setDisplayMonth fills the date list, the month's day
 * count, the first weekday and the cell width, and both onDraw and the tap handler rely on those
 * values. Each day's look comes from the SignCalendarManager bean for that date, which is read
 * again on every draw. A short tap is mapped back to a cell and passed to OnDayClickListener
 * together with that day's bean.
 */
package com.pelraria.busniess.taskcenter.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.taskcenter.bean.DateInfo;
import com.pelraria.busniess.taskcenter.bean.SignCalendarBean;
import com.pelraria.busniess.taskcenter.click.CalendarUtils;
import com.pelraria.busniess.taskcenter.manager.SignCalendarManager;
import com.pelraria.lib.common.utils.DimenUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends View {
    private Bitmap signedTodayIcon;
    private Bitmap signedIcon;
    private Bitmap halfIcon;
    private Bitmap bonusIcon;
    private Bitmap boxIcon;
    private Bitmap extraBadge;
    private Paint dayPaint;
    private Paint goalPaint;
    private Paint numberPaint;
    private Paint extraPaint;
    private Paint bitmapPaint;

    private int cellHeight;
    /**
     * Zero until setDisplayMonth runs, then a seventh of the view width.
     */
    private int cellWidth;
    /**
     * Column of day 1, counted from 1, as onDraw and onCellClick both use it.
     */
    private int firstWeekday;
    private int dayCount;
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private long todayMillis;
    private int smallGap;
    private int iconHalfSize;
    private int topOffset;
    /**
     * Height of the strip kept at the top for the first row's badge. It is added to the view
     * height and to every cell center, and subtracted again in onCellClick.
     */
    private int badgeOffsetY;
    private int dayTextSize;
    private int goalTextSize;
    private int goalOffset;

    /**
     * Month follows Calendar.MONTH numbering, since addDate compares it with todayMonth.
     */
    private int displayYear;
    private int displayMonth;
    /**
     * One DateInfo per day of the displayed month, in order, with index 0 being day 1.
     */
    private List<DateInfo> dates = new ArrayList<>();

    /**
     * Touch-down position, compared with the up position to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private OnDayClickListener dayClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Converts the dp sizes to pixels, builds the paints and records today's year, month and day
     * for addDate to flag today. Icons load last because loadIcons needs iconHalfSize.
     */
    private void initPaints(Context context) {
        cellHeight = DimenUtils.dpToPx(context, 70);
        smallGap = DimenUtils.dpToPx(context, 4);
        goalOffset = DimenUtils.dpToPx(context, 5);
        topOffset = -DimenUtils.dpToPx(context, DensityUtils.dpToPx(9));
        dayTextSize = DimenUtils.dpToPx(context, 11);
        goalTextSize = DimenUtils.dpToPx(context, 13);
        iconHalfSize = DimenUtils.dpToPx(getContext(), 20);

        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setTextAlign(Paint.Align.CENTER);

        goalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goalPaint.setTextSize(goalTextSize);
        goalPaint.setTextAlign(Paint.Align.CENTER);

        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTextSize(dayTextSize);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            numberPaint.setLetterSpacing(-0.05F);
        }

        // Copies numberPaint's settings, including its letter spacing, then applies a smaller size
        // and its own color.
        extraPaint = new Paint(numberPaint);
        extraPaint.setTextSize(DimenUtils.dpToPx(context, 9));
        extraPaint.setColor(ContextCompat.getColor(getContext(), R.color.lb));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        // Today is captured once here at construction, not on each draw.
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayMillis = CalendarUtils.toMillis(todayYear, todayMonth, todayDay);
        loadIcons();
    }

    /**
     * Scales every day icon to the same square of twice iconHalfSize (40dp) and the badge to 32 by
     * 16dp; badgeOffsetY is the badge height less 3dp.
     */
    private void loadIcons() {
        int iconSize = iconHalfSize * 2;
        Bitmap todayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ma);
        Bitmap halfIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mb);
        Bitmap signedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mc);
        Bitmap bonusIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ur);
        Bitmap boxIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mh);
        Bitmap badge = BitmapFactory.decodeResource(getResources(), R.drawable.mf);

        this.signedTodayIcon = scaleBitmap(todayIcon, iconSize, iconSize);
        this.halfIcon = scaleBitmap(halfIcon, iconSize, iconSize);
        this.signedIcon = scaleBitmap(signedIcon, iconSize, iconSize);
        this.bonusIcon = scaleBitmap(bonusIcon, iconSize, iconSize);
        this.boxIcon = scaleBitmap(boxIcon, iconSize, iconSize);
        int badgeWidth = DensityUtils.dpToPx(32);
        int badgeHeight = DensityUtils.dpToPx(16);
        this.extraBadge = scaleBitmap(badge, badgeWidth, badgeHeight);

        badgeOffsetY = extraBadge.getHeight() - DensityUtils.dpToPx(3);
    }

    /**
     * Each cell is centered on its column middle and at the row top plus iconHalfSize plus
     * badgeOffsetY; for example, the row 1 center is cellHeight + iconHalfSize + badgeOffsetY. The
     * paints are shared across cells, so each type case sets the colors it draws with.
     */
    private void drawDay(Canvas canvas, DateInfo date, int row, int col) {
        String text = date.getDay();
        int offset = 0;
        float centerX = col * cellWidth + cellWidth / 2.0F;
        float centerY = row * cellHeight + iconHalfSize + badgeOffsetY;
        boolean bgBox = false;
        Bitmap iconBitmap = null;

        SignCalendarBean signBean = SignCalendarManager.getInstance().getSignBean(date);
        // A day with no bean is drawn as type 2 with goal 0, which gives the signed icon and the
        // fallback label from the last goal branch.
        if (signBean == null) {
            signBean = new SignCalendarBean();
            signBean.setType(2);
            signBean.setGoal(0);
        }
        switch (signBean.getType()) {
            case 4:
                iconBitmap = halfIcon;
                goalPaint.setColor(ContextCompat.getColor(getContext(), R.color.cv));
                numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.cv));
                dayPaint.setColor(ContextCompat.getColor(getContext(), R.color.b9));
                // offset 1, set by types 4 and 1, pushes the goal text down by goalOffset (5dp).
                offset = 1;
                break;
            case 2:
                iconBitmap = signedIcon;
                goalPaint.setColor(ContextCompat.getColor(getContext(), R.color.cu));
                numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.cu));
                dayPaint.setColor(ContextCompat.getColor(getContext(), R.color.b_));
                break;
            // Type 16 draws the badge before the icon, so the icon paints over any overlap. It
            // also sets bgBox so the goal is written into the badge as "+goal" with extraPaint.
            case 16:
                iconBitmap = boxIcon;
                bgBox = true;
                // badge sits above the icon, showing the extra reward
                drawBadge(canvas, extraBadge, centerX, centerY - extraBadge.getHeight() / 2 - signedIcon.getHeight() / 2 + DensityUtils.dpToPx(3));
                numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.bc));
                dayPaint.setColor(ContextCompat.getColor(getContext(), R.color.b9));
                break;
            case 8:
                iconBitmap = bonusIcon;
                goalPaint.setColor(ContextCompat.getColor(getContext(), R.color.cw));
                numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.cv));
                dayPaint.setColor(ContextCompat.getColor(getContext(), R.color.b9));
                break;
            case 1:
                iconBitmap = this.signedTodayIcon;
                goalPaint.setColor(ContextCompat.getColor(getContext(), R.color.cu));
                numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.cu));
                dayPaint.setColor(ContextCompat.getColor(getContext(), R.color.b_));
                offset = 1;
                break;
        }
        drawIcon(canvas, iconBitmap, centerX, centerY);

        // Goal text choice: type 16 writes into the badge, goals 1 to 999 use the 13dp goalPaint,
        // goals of 1000 and up use the 11dp numberPaint, and zero or negative goals show the
        // fallback label.
        int goal = signBean.getGoal();
        if (bgBox) {
            Paint.FontMetrics fm = numberPaint.getFontMetrics();
            // (bottom - top)/2 - bottom shifts the baseline so the text's vertical middle lands on
            // centerY; for example, top -12 and bottom 3 give 4.5px below it. The result is then
            // lifted by half the icon and half the badge so the text sits in the badge.
            float offsetY = (fm.bottom - fm.top) / 2 - fm.bottom + centerY;
            canvas.drawText("+" + goal, centerX, offsetY - signedIcon.getHeight() / 2 - extraBadge.getHeight() / 2, extraPaint);
        } else if (goal > 0 && goal < 1000) {
            Paint.FontMetrics fm = goalPaint.getFontMetrics();
            float offsetY = (fm.bottom - fm.top) / 2 - fm.bottom + centerY;
            if (offset != 0) {
                offsetY += goalOffset;
            }
            canvas.drawText(String.valueOf(goal), centerX, offsetY, goalPaint);
        } else if (goal >= 1000) {
            Paint.FontMetrics fm = numberPaint.getFontMetrics();
            float offsetY = (fm.bottom - fm.top) / 2 - fm.bottom + centerY;
            if (offset != 0) {
                offsetY += goalOffset;
            }
            canvas.drawText(String.valueOf(goal), centerX, offsetY, numberPaint);
        } else {
            // Here numberPaint gets the fallback color, while the baseline is taken from
            // goalPaint's metrics.
            numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.cu));
            Paint.FontMetrics fm = goalPaint.getFontMetrics();
            float offsetY = (fm.bottom - fm.top) / 2 - fm.bottom + centerY;
            if (offset != 0) {
                offsetY += goalOffset;
            }
            canvas.drawText("未签", centerX, offsetY, numberPaint);
        }

        // Today's cell, unless it is type 16, replaces the day number with the today label and its
        // own color.
        if (date.isToday() && signBean.getType() != 16) {
            dayPaint.setColor(ContextCompat.getColor(getContext(), R.color.jn));
            text = "今日已签";
        }

        Paint.FontMetrics fm = dayPaint.getFontMetrics();
        float baselineOffset = (fm.bottom - fm.top) / 2 - fm.bottom;
        // Day text sits under the icon: the icon bottom (centerY + iconHalfSize), plus smallGap,
        // plus half the text size, with the same baseline shift as above.
        float textY = centerY + smallGap + dayTextSize / 2F + iconHalfSize + baselineOffset;
        canvas.drawText(text, centerX, textY, dayPaint);
    }

    /**
     * Sizes every icon from bonusIcon's dimensions; because loadIcons scales all icons to the same
     * square, this fits each bitmap.
     */
    private void drawIcon(Canvas canvas, Bitmap bitmap, float centerX, float centerY) {
        float left = centerX - bonusIcon.getWidth() / 2F;
        float top = centerY - bonusIcon.getHeight() / 2F;
        float right = centerX + bonusIcon.getWidth() / 2F;
        float bottom = centerY + bonusIcon.getHeight() / 2F;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, right, bottom), bitmapPaint);
    }

    private void drawBadge(Canvas canvas, Bitmap bitmap, float centerX, float centerY) {
        float left = centerX - extraBadge.getWidth() / 2F;
        float top = centerY - extraBadge.getHeight() / 2F;
        float right = centerX + extraBadge.getWidth() / 2F;
        float bottom = centerY + extraBadge.getHeight() / 2F;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, right, bottom), bitmapPaint);
    }

    /**
     * date holds year, month and day, with month in Calendar.MONTH numbering; today is flagged
     * only when all three fields match.
     */
    private void addDate(int[] date) {
        DateInfo dateInfo = new DateInfo();
        dateInfo.setDateArray(date);
        dateInfo.setTime(CalendarUtils.toMillis(date[0], date[1], date[2]));
        dateInfo.setFormatTime(CalendarUtils.formatDate(dateInfo.getTime()));
        dateInfo.setDay(String.valueOf(date[2]));
        if (date[0] == todayYear && date[1] == todayMonth && date[2] == todayDay) {
            dateInfo.setIsToday(true);
        } else {
            dateInfo.setIsToday(false);
        }
        dates.add(dateInfo);
    }

    /**
     * Rebuilds the date list for the given month and resizes the view. Width is the screen width
     * minus 36dp, and height is the given number of week rows plus the badge strip. It writes into
     * the existing layout params, so the view must already have them; weeks affects only the
     * height.
     */
    public void setDisplayMonth(int year, int month, int weeks) {
        dates.clear();
        updateMonth(year, month);
        for (int day = 0; day < dayCount; day++) {
            int[] date = new int[3];
            date[0] = displayYear;
            date[1] = displayMonth;
            date[2] = day + 1;
            addDate(date);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(36);
        params.height = cellHeight * weeks + badgeOffsetY;
        // Integer division; for example, a 1044px width gives 149px cells and leaves 1px on the
        // right.
        cellWidth = params.width / 7;
        setLayoutParams(params);
        requestLayout();
    }

    private void updateMonth(int year, int month) {
        displayYear = year;
        displayMonth = month;
        dayCount = CalendarUtils.getDaysInMonth(displayYear, displayMonth);
        firstWeekday = CalendarUtils.getFirstWeekday(displayYear, displayMonth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dayCount; i++) {
            // Shifts each day by firstWeekday - 1. For example, firstWeekday 4 puts day 1 (i 0) at
            // column 3 of row 0 and day 5 (i 4) at column 0 of row 1.
            int col = ((firstWeekday + i) - 1) % 7;
            int row = ((firstWeekday + i) - 1) / 7;
            if (i < dates.size()) {
                drawDay(canvas, dates.get(i), row, col);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so ACTION_UP is delivered. A tap is an up within 10px of
        // the down on both axes, and the midpoint of the two points is used.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    onCellClick((int) (upX + downX) / 2, (int) (upY + downY) / 2);
                    break;
                }
        }
        return true;
    }

    private void onCellClick(int x, int y) {
        // map the touch point to a day index in the month grid
        int col = x / cellWidth;
        // Reverses onDraw's layout after removing the badge strip. For example, firstWeekday 4
        // with row 1 and col 0 gives 7 + 0 - 4 + 1 = 4, the fifth day; cells before day 1 give a
        // negative index and are ignored.
        int row = (y - badgeOffsetY) / cellHeight;
        int index = (row * 7) + col - firstWeekday + 1;
        DateInfo date = (index < 0 || index >= dates.size()) ? null : dates.get(index);
        if (date != null && dayClickListener != null) {
            dayClickListener.onDayClicked(date, SignCalendarManager.getInstance().getSignBean(date));
            // Requests a redraw after the listener runs, so bean changes made during the call are
            // drawn.
            postInvalidate();
        }
    }

    /**
     * Scales by separate x and y factors to exactly width by height, so the aspect ratio is not
     * kept; the true flag filters the scaled result.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) width) / ((float) bmpWidth), ((float) height) / ((float) bmpHeight));
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }

    public void setOnItemDayClick(OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    public interface OnDayClickListener {
        void onDayClicked(DateInfo dateInfo, SignCalendarBean bean);
    }
}
