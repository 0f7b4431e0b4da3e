/*
 * Gathers the state of one edited story video so it can pass between Android components as a
 * Parcelable. That state covers durations, cover and thumbnail paths, clip and sticker lists, an
 * audio clip, text, GIF choices, volumes and upload progress flags. Most members are plain getters
 * and setters, and several fields are also public and used directly. The Parcel constructor and
 * writeToParcel walk the same 37 fields in one fixed sequence, and CREATOR links them for the
 * framework. Two checks, isAudioFromCapture and isFamous, derive their answer from a flag or
 * nested request combined with a null test.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.data.request.GetUploadStoryInfoRequest;
import chat.yee.android.data.story.StickerEditInfo;
import chat.yee.android.data.story.UploadStoryInfo;

import java.util.List;

public class VideoInfo implements Parcelable {

    private long totalDuration;
    /**
     * Public fields like this one are reached both directly and through their getters and setters;
     * both paths use the same storage, and each public field is parceled like the private ones.
     */
    public String coverPath;
    public String thumbCoverPath;
    public long coverTime;
    public long editDuration;
    public String finalVideoPath;

    public boolean hasUploadCover;
    public boolean hasUploadThumbCover;
    public boolean addText;
    public int enterUploadCount;
    public boolean isRetry;
    private String videoFrom;
    /**
     * hasSticker and stickerQuestion have no accessors here, so callers read and set them
     * directly; they still travel through the parcel and appear in toString.
     */
    public boolean hasSticker;
    public String stickerQuestion;
    private String videoText;
    private String coverAddTextImagePath;
    private String coverText;
    private boolean isSwitchNearByClosed;
    /**
     * The lists and nested objects stay null on an instance from the no-argument constructor until
     * set; the typed-list parcel calls carry a null list back as null.
     */
    private List<VideoClip> clipList;
    private AudioClip audioClip;
    private boolean audioFromCapture;
    private String source;
    private List<StickerEditInfo> stickerList;
    public boolean addAMA;
    private boolean hasUploaded;
    private GetUploadStoryInfoRequest mUploadStoryInfoRequest;
    private UploadStoryInfo mUploadInfo;
    private boolean textBgColor;
    private boolean coverBgColor;
    private String gifType;
    private String gifTypeId;
    private String gifId;
    private boolean isHaveTimerVideo;
    private boolean isStopGo;
    /**
     * Both volumes start at 50 only for an instance built with the no-argument constructor; one
     * read from a parcel takes whatever was written. The code puts no bounds on either value.
     */
    private int audioVolume = 50;
    private int videoVolume=50;
    private boolean isMusicEntry;

    public VideoInfo() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel holds no field names,
     * so adding, moving or dropping a read without the matching write shifts every later value
     * into the wrong field or type. Each boolean comes back from one byte, with any non-zero byte
     * meaning true.
     */
    protected VideoInfo(Parcel in) {
        totalDuration = in.readLong();
        coverPath = in.readString();
        thumbCoverPath = in.readString();
        coverTime = in.readLong();
        editDuration = in.readLong();
        finalVideoPath = in.readString();
        hasUploadCover = in.readByte() != 0;
        hasUploadThumbCover = in.readByte() != 0;
        addText = in.readByte() != 0;
        enterUploadCount = in.readInt();
        isRetry = in.readByte() != 0;
        videoFrom = in.readString();
        hasSticker = in.readByte() != 0;
        stickerQuestion = in.readString();
        videoText = in.readString();
        coverAddTextImagePath = in.readString();
        coverText = in.readString();
        isSwitchNearByClosed = in.readByte() != 0;
        addAMA = in.readByte() != 0;
        hasUploaded = in.readByte() != 0;
        source=in.readString();
        // createTypedArrayList rebuilds each element with the element type's CREATOR and returns
        // null when a null list was written.
        clipList = in.createTypedArrayList(VideoClip.CREATOR);
        // readParcelable needs a class loader that can find the nested type, so the loader of the
        // expected class is passed; a null written object reads back as null.
        audioClip=in.readParcelable(AudioClip.class.getClassLoader());
        audioFromCapture=in.readByte() != 0;
        audioVolume = in.readInt();
        videoVolume = in.readInt();
        stickerList = in.createTypedArrayList(StickerEditInfo.CREATOR);
        mUploadStoryInfoRequest = in.readParcelable(GetUploadStoryInfoRequest.class.getClassLoader());
        mUploadInfo=in.readParcelable(UploadStoryInfo.class.getClassLoader());
        textBgColor = in.readByte() != 0;
        coverBgColor = in.readByte() != 0;
        gifType = in.readString();
        gifTypeId = in.readString();
        gifId = in.readString();
        isHaveTimerVideo = in.readByte() != 0;
        isStopGo = in.readByte() != 0;
        isMusicEntry = in.readByte() != 0;
    }



    public GetUploadStoryInfoRequest getUploadStoryInfoRequest() {
        return mUploadStoryInfoRequest;
    }

    public void setUploadStoryInfoRequest(GetUploadStoryInfoRequest uploadStoryInfoRequest) {
        mUploadStoryInfoRequest = uploadStoryInfoRequest;
    }

    public UploadStoryInfo getUploadInfo() {
        return mUploadInfo;
    }

    public void setUploadInfo(UploadStoryInfo uploadInfo) {
        mUploadInfo = uploadInfo;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getThumbCoverPath() {
        return thumbCoverPath;
    }

    public void setThumbCoverPath(String thumbCoverPath) {
        this.thumbCoverPath = thumbCoverPath;
    }

    public long getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(long coverTime) {
        this.coverTime = coverTime;
    }

    public long getEditDuration() {
        return editDuration;
    }

    public void setEditDuration(long editDuration) {
        this.editDuration = editDuration;
    }

    public String getFinalVideoPath() {
        return finalVideoPath;
    }

    public void setFinalVideoPath(String finalVideoPath) {
        this.finalVideoPath = finalVideoPath;
    }

    public boolean hasUploadCover() {
        return hasUploadCover;
    }

    public void setHasUploadCover(boolean hasUploadCover) {
        this.hasUploadCover = hasUploadCover;
    }

    public boolean isHasUploadThumbCover() {
        return hasUploadThumbCover;
    }

    public void setHasUploadThumbCover(boolean hasUploadThumbCover) {
        this.hasUploadThumbCover = hasUploadThumbCover;
    }

    public boolean isAddText() {
        return addText;
    }

    public void setAddText(boolean addText) {
        this.addText = addText;
    }

    public int getEnterUploadCount() {
        return enterUploadCount;
    }

    public void setEnterUploadCount(int enterUploadCount) {
        this.enterUploadCount = enterUploadCount;
    }

    public boolean getIsRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    public String getVideoFrom() {
        return videoFrom;
    }

    public void setVideoFrom(String videoFrom) {
        this.videoFrom = videoFrom;
    }


    public String getVideoText() {
        return videoText;
    }

    public void setVideoText(String videoText) {
        this.videoText = videoText;
    }

    public String getCoverAddTextImagePath() {
        return coverAddTextImagePath;
    }

    public void setCoverAddTextImagePath(String coverAddTextImagePath) {
        this.coverAddTextImagePath = coverAddTextImagePath;
    }

    public String getCoverText() {
        return coverText;
    }

    public void setCoverText(String coverText) {
        this.coverText = coverText;
    }

    public boolean isSwitchNearByClosed() {
        return isSwitchNearByClosed;
    }

    public void setSwitchNearByClosed(boolean switchNearByClosed) {
        isSwitchNearByClosed = switchNearByClosed;
    }

    public List<VideoClip> getClipList() {
        return clipList;
    }

    public void setClipList(List<VideoClip> clipList) {
        this.clipList = clipList;
    }

    public AudioClip getAudioClip() {
        return audioClip;
    }

    public void setAudioClip(AudioClip audioClip) {
        this.audioClip = audioClip;
    }

    public void setAudioFromCapture(boolean audioFromCapture) {
        this.audioFromCapture = audioFromCapture;
    }

    /**
     * True only when the flag is set and a clip is present, so setAudioFromCapture(true) with no
     * clip still reads false. The raw flag, not this result, is what gets parceled, so it survives
     * a round trip unchanged.
     */
    public boolean isAudioFromCapture() {
        return audioFromCapture&&audioClip!=null;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<StickerEditInfo> getStickerList() {
        return stickerList;
    }

    public void setStickerList(List<StickerEditInfo> stickerList) {
        this.stickerList = stickerList;
    }

    public boolean isAddAMA() {
        return addAMA;
    }

    public void setAddAMA(boolean addAMA) {
        this.addAMA = addAMA;
    }

    public boolean isHasUploaded() {
        return hasUploaded;
    }

    public void setHasUploaded(boolean hasUploaded) {
        this.hasUploaded = hasUploaded;
    }


    /**
     * True only when an upload-info request is set and its material id is non-null; with a null
     * request the && stops before calling getMaterialId, so the result is false.
     */
    public boolean isFamous() {
        return mUploadStoryInfoRequest != null&&mUploadStoryInfoRequest.getMaterialId() != null;
    }

    public boolean isTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(boolean bgColor) {
        textBgColor = bgColor;
    }

    public boolean isCoverBgColor() {
        return coverBgColor;
    }

    public void setCoverBgColor(boolean bgColor) {
        coverBgColor = bgColor;
    }

    public String getGifType() {
        return gifType;
    }

    public void setGifType(String gifType) {
        this.gifType = gifType;
    }

    public String getGifId() {
        return gifId;
    }

    public void setGifId(String gifId) {
        this.gifId = gifId;
    }

    public String getGifTypeId() {
        return gifTypeId;
    }

    public void setGifTypeId(String gifTypeId) {
        this.gifTypeId = gifTypeId;
    }

    public boolean isHaveTimerVideo() {
        return isHaveTimerVideo;
    }

    public void setHaveTimerVideo(boolean haveTimerVideo) {
        isHaveTimerVideo = haveTimerVideo;
    }

    public boolean isStopGo() {
        return isStopGo;
    }

    public void setStopGo(boolean stopGo) {
        isStopGo = stopGo;
    }

    public int getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(int audioVolume) {
        this.audioVolume = audioVolume;
    }

    public int getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(int videoVolume) {
        this.videoVolume = videoVolume;
    }

    public boolean isMusicEntry() {
        return isMusicEntry;
    }

    public void setMusicEntry(boolean musicEntry) {
        isMusicEntry = musicEntry;
    }


    @Override
    public String toString() {
        // Prints the fields in the same order as the parcel, with nested lists and objects shown
        // through their own toString.
        return "VideoInfo{" +
                "totalDuration=" + totalDuration +
                ", coverPath='" + coverPath + '\'' +
                ", thumbCoverPath='" + thumbCoverPath + '\'' +
                ", coverTime=" + coverTime +
                ", editDuration=" + editDuration +
                ", finalVideoPath='" + finalVideoPath + '\'' +
                ", hasUploadCover=" + hasUploadCover +
                ", hasUploadThumbCover=" + hasUploadThumbCover +
                ", addText=" + addText +
                ", enterUploadCount=" + enterUploadCount +
                ", isRetry=" + isRetry +
                ", videoFrom='" + videoFrom + '\'' +
                ", hasSticker=" + hasSticker +
                ", stickerQuestion='" + stickerQuestion + '\'' +
                ", videoText='" + videoText + '\'' +
                ", coverAddTextImagePath='" + coverAddTextImagePath + '\'' +
                ", coverText='" + coverText + '\'' +
                ", isSwitchNearByClosed=" + isSwitchNearByClosed +
                ", addAMA=" + addAMA +
                ", hasUploaded=" + hasUploaded +
                ", source='" + source + '\'' +
                ", clipList=" + clipList +
                ", audioClip=" + audioClip +
                ", audioFromCapture=" + audioFromCapture +
                ", audioVolume=" + audioVolume +
                ", videoVolume=" + videoVolume +
                ", stickerList=" + stickerList +
                ", mUploadStoryInfoRequest=" + mUploadStoryInfoRequest +
                ", mUploadInfo=" + mUploadInfo +
                ", textBgColor=" + textBgColor +
                ", coverBgColor=" + coverBgColor +
                ", gifType='" + gifType + '\'' +
                ", gifTypeId='" + gifTypeId + '\'' +
                ", gifId='" + gifId + '\'' +
                ", isHaveTimerVideo=" + isHaveTimerVideo +
                ", isStopGo=" + isStopGo +
                ", isMusicEntry=" + isMusicEntry +
                '}';
    }

    /**
     * 0 declares that the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalDuration);
        dest.writeString(coverPath);
        dest.writeString(thumbCoverPath);
        dest.writeLong(coverTime);
        dest.writeLong(editDuration);
        dest.writeString(finalVideoPath);
        // Each boolean is written as one byte, 1 or 0, which the read side turns back with a != 0
        // test.
        dest.writeByte((byte) (hasUploadCover ? 1 : 0));
        dest.writeByte((byte) (hasUploadThumbCover ? 1 : 0));
        dest.writeByte((byte) (addText ? 1 : 0));
        dest.writeInt(enterUploadCount);
        dest.writeByte((byte) (isRetry ? 1 : 0));
        dest.writeString(videoFrom);
        dest.writeByte((byte) (hasSticker ? 1 : 0));
        dest.writeString(stickerQuestion);
        dest.writeString(videoText);
        dest.writeString(coverAddTextImagePath);
        dest.writeString(coverText);
        dest.writeByte((byte) (isSwitchNearByClosed ? 1 : 0));
        dest.writeByte((byte) (addAMA ? 1 : 0));
        dest.writeByte((byte) (hasUploaded ? 1 : 0));
        dest.writeString(source);
        // writeTypedList writes a count and then each element, or a -1 marker for a null list,
        // which is what lets the reader return null.
        dest.writeTypedList(clipList);
        dest.writeParcelable(audioClip, flags);
        dest.writeByte((byte) (audioFromCapture ? 1 : 0));
        dest.writeInt(audioVolume);
        dest.writeInt(videoVolume);
        dest.writeTypedList(stickerList);
        dest.writeParcelable(mUploadStoryInfoRequest, flags);
        dest.writeParcelable(mUploadInfo, flags);
        dest.writeByte((byte) (textBgColor ? 1 : 0));
        dest.writeByte((byte) (coverBgColor ? 1 : 0));
        dest.writeString(gifType);
        dest.writeString(gifTypeId);
        dest.writeString(gifId);
        dest.writeByte((byte) (isHaveTimerVideo ? 1 : 0));
        dest.writeByte((byte) (isStopGo ? 1 : 0));
        dest.writeByte((byte) (isMusicEntry ? 1 : 0));
    }

    /**
     * The framework looks up this static CREATOR to rebuild instances. createFromParcel hands off
     * to the Parcel constructor, and newArray makes an array of the requested size with every slot
     * null.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
