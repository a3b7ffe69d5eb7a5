/** Stand-in for the Baidu face SDK's capture status codes passed to the completion hooks. */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeNoFaceDetected, DetectRemindCodeTimeout, FaceLivenessActionComplete
}
