/*
 * Maps the metadata object inside an image entry, keeping only its grimpo_lastdelete string for
 * ImagenesAPI to copy out.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ImagenesMetadataJ
{
    private String grimpoLastdelete;

    @JsonCreator
    public ImagenesMetadataJ(@JsonProperty("grimpo_lastdelete") String grimpoLastdelete) throws Exception
    {
        this.grimpoLastdelete = grimpoLastdelete;
    }

    public String getGrimpoLastDelete()
    {
        return grimpoLastdelete;
    }
}
