package com.video.light.best.callflash.functions.main;

/**
 * Download callbacks of a ThemeSettingContract.ThemeSource, as ThemeSettingPresenter names them.
 */
public interface ThemeSettingModel {
    interface DownloadCallback extends GiftPreviewModelImpl.DownloadListener {
    }
}
