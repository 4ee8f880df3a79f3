/*
 * Holds one tour navigation response as ToursActivity parses it with Gson. now describes the photo
 * being shown, and navigation lists the links out of it to neighbouring photos.
 */
package id.ac.oblanor.silly.activity.tour_navigation.model;

public class NavigationItem {
    private CurrentData now;
    private NavigationData[] navigation;

    public CurrentData getNow() {
        return now;
    }

    public void setNow(CurrentData now) {
        this.now = now;
    }

    public NavigationData[] getNavigation() {
        return navigation;
    }

    public void setNavigation(NavigationData[] navigation) {
        this.navigation = navigation;
    }





    /**
     * Gson fills these fields by their names; path is the text from which ToursActivity takes the
     * second space-separated token as the image address.
     */
    public class CurrentData{
        int id;
        String nama;
        String path;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNama() {
            return nama;
        }

        public void setNama(String nama) {
            this.nama = nama;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }


    /**
     * All three fields arrive as strings. ToursActivity parses derajat as a float yaw in degrees
     * and fotochild as an int photo id, so a non-numeric value in either throws there.
     */
    public class NavigationData{


        private String derajat;
        private String fotochild;
        private String nama_child;


        public String getNama_child() {
            return nama_child;
        }

        public void setNama_child(String nama_child) {
            this.nama_child = nama_child;
        }

        public String getFotochild() {
            return fotochild;
        }

        public void setFotochild(String fotochild) {
            this.fotochild = fotochild;
        }

        public String getDerajat() {
            return derajat;
        }

        public void setDerajat(String derajat) {
            this.derajat = derajat;
        }
    }
}
