package com.htc.showme.ui;

class RefreshActionbarTask implements Runnable {
    final MainPage page;

    RefreshActionbarTask(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refreshActionbarUi();
    }
}
