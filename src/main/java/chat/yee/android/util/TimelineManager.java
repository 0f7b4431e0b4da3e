/*
 * Keeps one shared manager around the video SDK's streaming context. A static block initializes
 * that context when the class loads, and the constructor fetches it and fits it with a beauty
 * capture effect. Timelines get fixed 720x1280, 30 fps, 44.1 kHz stereo settings: the main one is
 * created lazily and held alone, while others can be kept in a set that releaseTimelines removes
 * from the context. Stickers described by StickerEditInfo are placed by mapping their on-screen
 * size and offsets into timeline units, using a sticker package installed on first use. Compile
 * settings are stored on the same context that compileTimeline writes files through.
 */
package chat.yee.android.util;

import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.story.StickerEditInfo;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsFxDescription;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVideoResolution;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 负责管理整个app会用到NvsTimeline, 应由TimelineManager统一构建,TimelineManager会统一释放所有由它创建的NvsTimeline.
 */
public class TimelineManager {
    private static TimelineManager instance;

    /**
     * 直接使用主NvsTimeline来合成
     */
    private NvsTimeline mainTimeline;
    /**
     * 其他额外创建的NvsTimeline
     */
    private ArraySet<NvsTimeline> timelines;

    /**
     * Volatile so the double-checked install in getAssetPath publishes the package ID to other
     * threads.
     */
    private volatile String assetPath;
    static {
        // Runs once at class load, so the context is initialized before the constructor or
        // configureBeauty calls NvsStreamingContext.getInstance().
        NvsStreamingContext.init(AppManager.getAppContext(), "assets:/2782-116-79a41292a58ef8637bc9f177f1890795.lic", 1);
    }

    private NvsStreamingContext streamingContext;

    public static TimelineManager getInstance() {
        if (instance == null) {
            synchronized (TimelineManager.class) {
                if (instance == null) {
                    instance = new TimelineManager();
                }
            }
        }
        return instance;
    }

    private TimelineManager() {
        streamingContext = NvsStreamingContext.getInstance();
        configureBeauty();
    }

    @SuppressWarnings("WeakerAccess")
    public String getAssetPath() {
        // Installs the package only while the cached ID is null or empty, so an empty result is
        // retried on later calls.
        if (TextUtils.isEmpty(assetPath)) {
            synchronized (this) {
                if (TextUtils.isEmpty(assetPath)) {
                    assetPath = installAnimatedStickerPackage();
                }
            }
        }
        return assetPath;
    }
    /**
     * 美颜
     */
    @SuppressWarnings("WeakerAccess")
    static void configureBeauty() {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null) {
            return;
        }

        // If the context, the Beauty description, its parameter list or the appended effect is
        // missing, the method returns without error.
        NvsFxDescription beautyFxDescription = streamingContext.getVideoFxDescription("Beauty");
        if (beautyFxDescription == null) {
            return;
        }

        List<NvsFxDescription.ParamInfoObject> beautyFxParamInfos = beautyFxDescription.getAllParamsInfo();
        if (beautyFxParamInfos == null || beautyFxParamInfos.isEmpty()) {
            return;
        }

        // Each default of 0.0 remains if that parameter is not listed, and the effect value is
        // then set to 0.
        double maxStrength = 0.0;
        double maxWhiteningStrength = 0.0;
        for (NvsFxDescription.ParamInfoObject beautyFxParamInfo : beautyFxParamInfos) {
            String paramName = beautyFxParamInfo.getString("paramName");
            if ("Strength".equals(paramName)) {
                maxStrength = beautyFxParamInfo.getFloat("floatMaxVal");
            } else if ("Whitening".equals(paramName)) {
                maxWhiteningStrength = beautyFxParamInfo.getFloat("floatMaxVal");
            }
        }

        NvsCaptureVideoFx videoFx = streamingContext.appendBeautyCaptureVideoFx();
        if (videoFx == null) {
            return;
        }

        // Applies a tenth of each maximum; for example, a maximum of 1.0 gives 0.1.
        videoFx.setFloatVal("Strength", maxStrength / 10);
        videoFx.setFloatVal("Whitening", maxWhiteningStrength / 10);
    }

    /**
     * 采集端安装动画贴纸资源包
     */
    @SuppressWarnings("WeakerAccess")
    static String installAnimatedStickerPackage() {
        // The SDK writes the installed package's ID into this builder, and its text becomes the
        // return value.
        StringBuilder packageID = new StringBuilder();
        NvsStreamingContext.getInstance().getAssetPackageManager().installAssetPackage("assets:/E14FEE65-71A0-4717-9D66-3397B6C11223.5.animatedsticker",
                "assets:/E14FEE65-71A0-4717-9D66-3397B6C11223.lic",
                3,
                true,
                packageID);
        return packageID.toString();
    }

    public NvsStreamingContext getStreamingContext() {
        return streamingContext;
    }

    public void applyDefaultCompileConfig() {
        applyCompileConfig(true);
    }

    @SuppressWarnings("deprecation")
    public void applyCompileConfig(boolean isHevcEnabled) {
        Hashtable<String, Object> hashtable = new Hashtable<>();
        // HEVC at 1.8 Mbps is used only when it is requested and the hardware check passes.
        // Otherwise no encoder name is set and the bitrate is 2.8 Mbps.
        if (isHevcEnabled && isHardwareEncodeSupported()) {
            hashtable.put("video encoder name", "hevc");
            hashtable.put("bitrate", 1800000);
        }
        else {
            hashtable.put("bitrate", 2800000);
        }
        // With the 30 fps timelines made here, a GOP of 30 frames spans one second.
        hashtable.put("gopsize", 30);
        hashtable.put("audio bitrate", 64000);
        hashtable.put("optimize-for-network-use", true);
        streamingContext.setCompileConfigurations(hashtable);
    }

    public boolean isHardwareEncodeSupported() {
        // Compares the upper-cased hardware name, so a name such as "mtabc" becomes "MTABC" and
        // reports false.
        return !Build.HARDWARE.toUpperCase().startsWith("MT");
    }

    /**
     * Built with store set to false, so it stays out of the timelines set and only
     * releaseMainTimeline or releaseAll removes it.
     */
    public NvsTimeline getMainTimeline() {
        if (mainTimeline == null) {
            mainTimeline = createDefaultTimeline(false);
        }
        return mainTimeline;
    }

    /**
     * 创建一个默认信息的NvsTimeline。
     *
     * @param store 是否将创建的NvsTimeline保存起来以便于统一释放.
     * @see #releaseTimelines()
     * @see #releaseAll()
     */
    @SuppressWarnings("SameParameterValue")
    public NvsTimeline createDefaultTimeline(boolean store) {
        return createTimeline(store, 720, 1280);
    }

    @SuppressWarnings("SameParameterValue")
    public NvsTimeline createTimeline(boolean store, int width, int height) {
        // Image Resolution.
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = width;
        videoEditResolution.imageHeight = height;
        videoEditResolution.imagePAR = new NvsRational(1, 1);

        // Timeline frame rate.
        NvsRational videoFps = new NvsRational(30, 1);

        //Audio sample rate and number of channels.
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;

        NvsTimeline timeline = streamingContext.createTimeline(videoEditResolution, videoFps, audioEditResolution);

        // Stored timelines go into a set created on first need. Unstored ones are left for the
        // caller to remove through removeTimeline.
        if (store) {
            if (timelines == null) {
                timelines = new ArraySet<>(2);
            }
            timelines.add(timeline);
        }
        return timeline;
    }

    public List<NvsTimelineAnimatedSticker> addStickers(NvsTimeline timeline, List<StickerEditInfo> stickerInfoList) {
        return addStickers(timeline, stickerInfoList, 720, 1280);
    }

    /**
     * 批量添加贴纸
     *
     * @param timeline        待添加贴纸的时间线
     * @param stickerInfoList 贴纸信息集合
     * @return {@link NvsTimelineAnimatedSticker} 集合
     */
    public List<NvsTimelineAnimatedSticker> addStickers(NvsTimeline timeline, List<StickerEditInfo> stickerInfoList, int width, int height) {
        // An empty input returns the shared immutable empty list, so callers must not add to that
        // result.
        int num = stickerInfoList.size();
        if (num == 0) {
            return Collections.emptyList();
        }
        List<NvsTimelineAnimatedSticker> stickerList = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            StickerEditInfo stickerInfo = stickerInfoList.get(i);
            // Only the ama, question, text and gif types are added. Other types, missing files or
            // a null from addSticker are skipped, so the result can be shorter than the input.
            switch (stickerInfo.getStickerType()) {
                case "ama":
                case "question":
                case "text":
                case "gif": {
                    NvsTimelineAnimatedSticker addedSticker = addSticker(timeline, stickerInfo, width, height);
                    if (addedSticker != null) {
                        stickerList.add(addedSticker);
                    }
                }
            }
        }
        return stickerList;
    }

    private NvsTimelineAnimatedSticker addSticker(NvsTimeline timeline, StickerEditInfo stickerInfo, int width, int height) {
        String localPath = stickerInfo.getDstPath();
        if (localPath == null || !new File(localPath).exists()) {
            return null;
        }
        // The SDK takes a start and a length, so the length is out minus in; for example, in
        // 1,000,000 and out 3,000,000 give 2,000,000.
        NvsTimelineAnimatedSticker addedSticker = timeline.addCustomAnimatedSticker(stickerInfo.getInPoint(), stickerInfo.getOutPoint() - stickerInfo.getInPoint(), getAssetPath(), localPath);
        if (addedSticker != null) {
            final float screenWidth = stickerInfo.getScreenWidth();
            final float screenHeight = stickerInfo.getScreenHeight();

            float stickerWidth = stickerInfo.getWidth();
            float scaleX = stickerInfo.getScaleX();
            float translateX = stickerInfo.getTranslationX();
            float translateY = stickerInfo.getTranslationY();
            float result = 0;
            float xx;
            float yy;
            final float factor = .936f;
            final float factor1 = 1.005f;
            // Picks a correction by comparing screen and output aspect ratios. A narrower screen
            // uses 0.936, a wider one uses 1.005 and also shrinks Y offsets by 0.93, and an equal
            // one uses 1.01.
            float mRatio = screenWidth / screenHeight;
            float coverRatio = (float) width / height;
            if (mRatio < coverRatio) {
                // For example, a 1080x2340 screen gives 0.4615, which is below 720/1280 = 0.5625,
                // so a 540-wide sticker at scaleX 1 gets 540 / 1080 × 0.936 = 0.468.
                result = stickerWidth * scaleX / screenWidth * factor;
                // Offsets scale by output size over screen size: translateX 108 on a 1080 screen
                // becomes 72 on a 720 output.
                xx = translateX / screenWidth * width;
                // Y is negated, so a downward screen offset of 234 on 2340 becomes −128 on 1280.
                yy = -translateY / screenHeight * height;
            } else if (mRatio > coverRatio) {
                result = stickerWidth * scaleX / screenWidth * factor1;
                xx = translateX / screenWidth * width;
                yy = -translateY / screenHeight * height * 0.93f;
            } else {
                // Exactly equal ratios take this branch, for example a 1080x1920 screen against
                // 720x1280, both 0.5625.
                result = stickerWidth * scaleX / screenWidth * 1.01f;
                xx = translateX / screenWidth * width;
                yy = -translateY / screenHeight * height;
            }

            addedSticker.setScale(result);
            addedSticker.setRotationZ(-stickerInfo.getRotation());
            addedSticker.setTranslation(new PointF(xx, yy));
        } else {
            return null;
        }

        return addedSticker;
    }

    public void removeStickers(NvsTimeline timeline, List<NvsTimelineAnimatedSticker> stickers) {
        // Removes each sticker from the timeline but leaves the passed list unchanged.
        for (int i = 0, size = stickers.size(); i < size; i++) {
            timeline.removeAnimatedSticker(stickers.get(i));
        }
    }

    /**
     * 获取当前正在使用的{@link NvsTimeline}
     */
    public NvsTimeline getCurrentTimeline() {
        // Returns the main timeline without creating it, so it is null before getMainTimeline runs
        // or after releaseMainTimeline.
        return mainTimeline;
    }

    public void releaseMainTimeline() {
        if (mainTimeline != null) {
            removeTimeline(mainTimeline);
            // Clearing the field lets the next getMainTimeline call build a fresh timeline.
            mainTimeline = null;
        }
    }

    public void removeTimeline(NvsTimeline timeline) {
        if (timeline != null) {
            streamingContext.removeTimeline(timeline);
        }
    }

    public void releaseTimelines() {
        if (timelines != null) {
            // Removes every stored timeline from the context, then empties the set while keeping
            // it for reuse.
            for (NvsTimeline timeline : timelines) {
                streamingContext.removeTimeline(timeline);
            }
            timelines.clear();
        }
    }

    public void releaseAll() {
        releaseMainTimeline();
        releaseTimelines();
    }

    /**
     * 合成指定的NvsTimeline到指定的输出路径.
     *
     * @param outputPath       合成的输出路径
     */
    @SuppressWarnings("unused")
    public static void compileTimeline(NvsStreamingContext streamingContext, NvsTimeline timeline, String outputPath) {
        compileTimeline(streamingContext, timeline, outputPath, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public static void compileTimeline(NvsStreamingContext streamingContext, NvsTimeline timeline, String outputPath, long timelineDuration) {
        // A duration of 0 or less compiles the whole timeline, from 0 to timeline.getDuration().
        streamingContext.compileTimeline(timeline, 0, timelineDuration > 0 ? timelineDuration : timeline.getDuration(), outputPath, 4, 2, 0);
    }

    public static void setTrackVolume(NvsTrack track, @IntRange(from = 0, to = 100) int volume) {
        // Maps 0 to 100 onto a gain of 0 to 8, passed as both arguments; for example, 50 gives 4.0
        // and 100 gives 8.0.
        float dstVolume = volume / 100f * 8.f;
        track.setVolumeGain(dstVolume, dstVolume);
    }
}
