/*
 * Holds one list entry from either table that DBHandler manages, with setters that store values as
 * given. The four-argument constructor builds a built-in entry with type 1. The no-argument
 * constructor leaves type 0, which ObjectSelectionAdapter treats as a user entry whose image comes
 * from crop_path.
 */
package tornevio.tools;

public class ObjectData {

    /**
     * ObjectSelectionAdapter reads db_id, not _id, when it passes a row id on. It reads
     * _resourceId and _iconResourceId only for type 1 entries.
     */
    private int _iconResourceId, _id, _resourceId, type;
    private long db_id;
    /**
     * db_name is the label shown for user entries and _name the label for built-in ones. crop_path
     * may hold "nofile" or "-1", which the adapter treats as no image.
     */
    private String _name,path,db_name,crop_path;
    private float scale;
    private int shadow;

    /**
     * When true, ObjectSelectionAdapter gives the row a highlighted background.
     */
    private boolean is_selected;
    private int crop_template;


    public ObjectData()
    {

    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }



    public float getScale() {
        return scale;
    }

    public int getShadow(){return shadow;}

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setShadow(int shadow){ this.shadow=shadow; }



    public int getCrop_template() {
        return crop_template;
    }

    public void setCrop_template(int crop_template) {
        this.crop_template = crop_template;
    }

    public String getCrop_path() {
        return crop_path;
    }

    public void setCrop_path(String crop_path) {
        this.crop_path = crop_path;
    }

    public ObjectData(int _iconResourceId, int _id, String _name, int _resourceId) {
        this._iconResourceId = _iconResourceId;
        this._id = _id;
        this._name = _name;
        this._resourceId = _resourceId;
        type=1;
    }


    public int get_iconResourceId() {
        return _iconResourceId;
    }


    public void set_iconResourceId(int _iconResourceId) {
        this._iconResourceId = _iconResourceId;
    }


    public int get_id() {
        return _id;
    }


    public void set_id(int _id) {
        this._id = _id;
    }


    public String get_name() {
        return _name;
    }


    public void set_name(String _name) {
        this._name = _name;
    }


    public int get_resourceId() {
        return _resourceId;
    }


    public void set_resourceId(int _resourceId) {
        this._resourceId = _resourceId;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDb_id() {
        return db_id;
    }

    public void setDb_id(long db_id) {
        this.db_id = db_id;}

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDb_name() {
        return db_name;
    }


    public void setDb_name(String db_name) {
        this.db_name = db_name;
    }

}
