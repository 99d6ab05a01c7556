/*
 * Lets an optional listener handle clicks on a TextView's clickable spans in place of the span
 * itself. On a press or release, it maps the touch point to a text offset and looks for a
 * ClickableSpan at that offset. It highlights the span on press and fires it on release. Other
 * actions, and touches outside any link, are handled by LinkMovementMethod.
 */
package com.jalderio.android.ubt;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class UbtLinkMovementMethod extends LinkMovementMethod {
    private OnClickListener clickListener;

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    // Routes link clicks to the listener if one is set
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and adding scroll. For example, x=50 with 10 px of left padding and scrollX 20 gives
            // x=60.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering that offset; when spans overlap, only
            // the first one found is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // With a listener set, the listener gets the span and the widget, and the
                    // span's own onClick is not called.
                    if (clickListener != null) {
                        clickListener.onClick(link[0], widget);
                    } else {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Selecting the span's text highlights the link while it is pressed.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // Clears any highlight left by a press that then moved off the link.
                Selection.removeSelection(buffer);
                return super.onTouchEvent(widget, buffer, event);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface OnClickListener {
        void onClick(ClickableSpan span, View view);
    }
}
