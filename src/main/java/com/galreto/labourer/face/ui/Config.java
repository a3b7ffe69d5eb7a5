package com.galreto.labourer.face.ui;

/**
 * Face SDK licence settings. The licence is issued per app by the face SDK's vendor and is not
 * part of this source; without it the SDK refuses to start.
 */
public class Config {

    // 人脸SDK licence id（不随源码提供）
    public static String licenseID = "";

    // licence文件名（放在assets下）
    public static String licenseFileName = "idl-license.face-android";
}
