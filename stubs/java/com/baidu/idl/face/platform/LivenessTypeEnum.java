/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), which is not served in a form this
 * app can use. Only the members the app calls: the liveness actions.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown, HeadLeftOrRight
}
