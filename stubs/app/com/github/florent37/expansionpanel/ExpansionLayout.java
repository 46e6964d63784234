/*
 * Replacement for ExpansionPanel 1.1.1's ExpansionLayout (not served): a layout that shows or hides its child.
 * It starts collapsed.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpansionLayout extends FrameLayout {

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChild();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The animated flag is ignored in this stub, and the child just switches between visible and
     * gone. The library animates the change when asked.
     */
    public void expand(boolean animated) {
        setExpanded(true);
    }

    public void collapse(boolean animated) {
        setExpanded(false);
    }

    public void toggle(boolean animated) {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            showChild();
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onExpansionChanged(this, expanded);
            }
        }
    }

    private void showChild() {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
