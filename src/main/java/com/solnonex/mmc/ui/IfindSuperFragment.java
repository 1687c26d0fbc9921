package com.solnonex.mmc.ui;

import java.util.List;

/**
 * Base fragment that holds a shared iFind list for subclasses.
 */
public class IfindSuperFragment extends WYFragment {

    protected List iFindList;

    public List getiFindList() {
        return iFindList;
    }


    public void setiFindList(List iFindList) {
        // The old list is cleared in place only when the new one is another list with items.
        if (this.iFindList != null && this.iFindList != iFindList && iFindList.size()>0)
            this.iFindList.clear();
        this.iFindList = iFindList;
    }
}
