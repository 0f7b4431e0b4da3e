// Stand-in for the image-processing library's filter group: filters applied one after another as
// one filter. The group the app builds holds no filters of its own, so the picture passes on.
package project.android.imageprocessing.filter;

public class GroupFilter extends BasicFilter {
}
