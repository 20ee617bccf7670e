package com.video.light.best.callflash.functions.main;

/**
 * Contract of ThemeSettingPresenter: the gift preview's view and source under the presenter's
 * names.
 */
public interface ThemeSettingContract {
    interface ThemeSettingView extends GiftPreviewContract.GiftPreviewView {
    }

    interface ThemeSource extends GiftPreviewContract.GiftPreviewModel {
    }
}
