package com.bridazo.test.module.donepage.base.ad.controller;

public interface AdShowCallback {
    void onShowFinished();
}
