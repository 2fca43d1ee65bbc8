/*
 * Holds a banner item's title as a plain bean nested inside BannerModel.
 */
package bowen.com.model;

public class BannerModel {

    public static class ItemsBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
