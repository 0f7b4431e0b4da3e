/*
 * Lists the moment actions a host offers: report with a detail string, block, download, share and
 * delete. Each of them takes the moment itself as an argument.
 */
package chat.yee.android.mvp.moment.playback;

public interface MomentInteractProvider {

    void report(MomentPlayModel momentPlayModel, String reportDetail);

    void block(MomentPlayModel momentPlayModel);

    void download(MomentPlayModel momentPlayModel);

    void share(MomentPlayModel momentPlayModel);

    void delete(MomentPlayModel momentPlayModel);
}
