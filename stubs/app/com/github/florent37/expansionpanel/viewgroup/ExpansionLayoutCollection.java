/*
 * Replacement for ExpansionPanel 1.1.1's ExpansionLayoutCollection (not served): with openOnlyOne, opening one
 * of its layouts closes the others.
 */
package com.github.florent37.expansionpanel.viewgroup;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpansionLayoutCollection implements ExpansionLayout.Listener {

    private final List<ExpansionLayout> layouts = new ArrayList<>();
    private boolean openOnlyOne;

    public ExpansionLayoutCollection add(ExpansionLayout layout) {
        if (!layouts.contains(layout)) {
            layouts.add(layout);
            layout.addListener(this);
        }
        return this;
    }

    public ExpansionLayoutCollection openOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
        return this;
    }

    @Override
    public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
        if (expanded && openOnlyOne) {
            for (ExpansionLayout other : layouts) {
                if (other != expansionLayout) {
                    other.collapse(true);
                }
            }
        }
    }
}
