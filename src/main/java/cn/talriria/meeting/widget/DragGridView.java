/*
 * GridView that tracks a drag started by a long press. dragPosition holds the cell currently under
 * the finger, and each move onto a different cell is reported through OnChanageListener. The
 * listener has to reorder the data itself, because this code moves no views.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的格子：长按一格后拖动，经过别的格子时通知换位
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

    /**
     * 拖动中从 from 换到 to
     */
    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChanageListener;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (over != INVALID_POSITION && over != dragPosition) {
                    if (onChanageListener != null) {
                        onChanageListener.onChange(dragPosition, over);
                    }
                    // Updating the position here makes moves report step by step: dragging from
                    // cell 2 over 3 and then 4 gives onChange(2,3), then onChange(3,4).
                    dragPosition = over;
                }
                // Consuming every move during a drag stops the grid from scrolling.
                return true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // After the drag ends, the up or cancel event is still passed on to the grid.
                onStopDrag();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 结束拖动
     */
    public void onStopDrag() {
        dragPosition = INVALID_POSITION;
    }
}
