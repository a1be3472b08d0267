/*
 * Actions the bill screen asks of its presenter, with tabs indexed 0 and 1.
 */
package com.obbedex.services.usercenter.history;

interface Presenter {
    void loadHistory();
    void loadMore(int tab);
    void switchTab(int tab);
}
