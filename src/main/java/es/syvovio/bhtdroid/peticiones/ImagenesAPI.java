/*
 * Holds one image entry from a JSON listing, with its date parsed by CodecJ.tratarFecha and the
 * grimpo_lastdelete value lifted out of the nested metadata object.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ImagenesAPI
{
    private String url;
    private String name;
    private int size;
    private Date date;
    private String id;
    private String grimpo_lastdelete = null;

    @JsonCreator
    public ImagenesAPI(@JsonProperty("url") String url, @JsonProperty("name") String name, @JsonProperty("size") int size, @JsonProperty("date") String date, @JsonProperty("id") String id, @JsonProperty("metadata") ImagenesMetadataJ metadata, @JsonProperty("errors") String errors) throws Exception
    {
        // Any errors text aborts deserialization and becomes the exception message.
        if(errors != null)
        {
            throw new Exception(errors);
        }

        this.url = url;
        this.name = name;
        this.size = size;
        this.date = CodecJ.tratarFecha(date);
        this.id = id;
        // Absent metadata leaves the value null instead of failing.
        this.grimpo_lastdelete = (metadata != null) ? metadata.getGrimpoLastDelete() : null;
    }

    public Date getDate()
    {
        return date;
    }

    public String getGrimpoLastDelete()
    {
        return grimpo_lastdelete;
    }

    public String getId()
    {
        return id;
    }
    public String getName()
    {
        return name;
    }
    public int getSize()
    {
        return size;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * The only mutator; the other fields are fixed at construction.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }
}
