// Stand-in for the ad service's banner size: the ad service is not rebuilt here.
package unnamed;

public class BannerSize {
    public static final BannerSize DEFAULT = new BannerSize(50);

    final int height;

    private BannerSize(int height) {
        this.height = height;
    }
}
