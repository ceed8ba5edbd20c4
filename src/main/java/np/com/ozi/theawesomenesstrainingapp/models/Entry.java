package np.com.ozi.theawesomenesstrainingapp.models;

/**
 * One row of the user_data table: a gratitude or affirmation entry. The image path is the literal
 * "null" when the entry has no picture.
 */
public class Entry {

    private int id;
    private String title;
    private String description;
    private String date;
    private String time;
    private String featuredImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImagePath() {
        return featuredImage;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }
}
