/*
 * Enumerates the image kinds, each holding a name string and a Boolean status; the setters change
 * the single shared constant, so any change is seen everywhere that constant is used.
 */
package mu.astek.kotsa.enums;

/**
 * Type of possible image application uses
 */
public enum ImageType {
    Marker("marker",false), Favorite("fav",false), Paid("paid_marker",false),Paid_Favorite("paid_marker_fav",false), Menu("menu");
    private String mname;
    private Boolean mstatus;
    ImageType(String name, Boolean status) {
        mstatus = status;
        mname = name;
    }
    /**
     * Only Menu is built here, so its status stays null until setStatus is called.
     */
    ImageType(String name){
        mname = name;
    }
    public Boolean getStatus() { return mstatus; }
    public void setStatus(Boolean status) { mstatus = status; }
    public String getName() { return mname; }
    public void setName(String name) { mname = name; }
}
