// Stand-in for the Meishe video SDK's NvsVideoResolution.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
