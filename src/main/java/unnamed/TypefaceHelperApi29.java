/*
 * Builds Typefaces with the platform Font and FontFamily builders, from parsed font resources,
 * from content URIs, or from a single resource. Each path gathers the fonts that load into one
 * family and returns null if none did. It then applies a style in which bit 0 sets weight 700
 * instead of 400 and bit 1 sets italic slant. The stream and family-file entry points only throw.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public final class TypefaceHelperApi29 extends TypefaceHelper {
   @Override
   public final Typeface createFromFontInfo(Context context, FontResourceParser.FamilyEntry familyEntry, Resources resources, int style) {
      // Entries that fail with an IOException are skipped, and the first font that loads seeds the
      // FontFamily.Builder.
      FontResourceParser.FileEntry[] entries = familyEntry.entries;
      int count = entries.length;
      FontFamily.Builder familyBuilder = null;
      int index = 0;

      while(true) {
         // The loop ends after the last entry; with zero entries, or none that loaded, the result
         // is null.
         if(index >= count) {
            if(familyBuilder == null) {
               return null;
            }

            // bit 0 of style selects bold, bit 1 italic
            int weight;
            if((style & 1) != 0) {
               weight = 700;
            } else {
               weight = 400;
            }

            FontStyle fontStyle;
            if((style & 2) != 0) {
               fontStyle = new FontStyle(weight, 1);
            } else {
               fontStyle = new FontStyle(weight, 0);
            }

            // For example, style 3 gives FontStyle(700, 1), and style 0 gives FontStyle(400, 0),
            // which is set on the fallback builder.
            Typeface.CustomFallbackBuilder typefaceBuilder = (new Typeface.CustomFallbackBuilder(familyBuilder.build())).setStyle(fontStyle);
            return typefaceBuilder.build();
         }

         FontResourceParser.FileEntry entry = entries[index];

         Font font;
         try {
            // Weight, slant, TTC index and variation settings all come from the parsed entry.
            Font.Builder fontBuilder = new Font.Builder(resources, entry.resourceId);
            fontBuilder = fontBuilder.setWeight(entry.weight);
            fontBuilder = fontBuilder.setSlant(entry.italic ? 1 : 0);
            fontBuilder = fontBuilder.setTtcIndex(entry.ttcIndex);
            fontBuilder = fontBuilder.setFontVariationSettings(entry.variationSettings);
            font = fontBuilder.build();
         } catch (IOException e) {
            font = null;
         }

         if(font != null) {
            if(familyBuilder == null) {
               familyBuilder = new FontFamily.Builder(font);
            } else {
               familyBuilder.addFont(font);
            }
         }

         ++index;
      }
   }

   @Override
   public final Typeface createFromUriFiles(Context context, FontProviderContract.FontInfo[] fontFiles, int style) {
      ContentResolver contentResolver = context.getContentResolver();
      FontFamily.Builder b = null;
      for (FontProviderContract.FontInfo fontFile : fontFiles) {
         try {
            // Each URI is opened read-only, and a null descriptor skips that file.
            ParcelFileDescriptor openedFile = contentResolver.openFileDescriptor(fontFile.uri, "r", null);
            if (openedFile == null) {
               if (openedFile != null) {
                  try {
                     openedFile.close();
                     continue;
                  } catch (IOException e) {
                     continue;
                  }
               }
            } else {
               try {
                  // Weight, slant and TTC index come from the FontInfo; no variation settings are
                  // applied on this path.
                  Font font = new Font.Builder(openedFile).setWeight(fontFile.weight).setSlant(fontFile.italic ? 1 : 0).setTtcIndex(fontFile.ttcIndex).build();
                  if (b == null) {
                     b = new FontFamily.Builder(font);
                  } else {
                     b.addFont(font);
                  }
                  // The descriptor is closed once the font is built and added, and errors from
                  // close are ignored.
                  if (openedFile != null) {
                     try {
                        openedFile.close();
                     } catch (IOException e2) {
                     }
                  }
               } catch (Throwable th) {
                  // On a build failure the descriptor is closed, any error from close is attached
                  // as suppressed, and the failure is rethrown. IOExceptions are then caught
                  // below, skipping that file, while other throwables leave the method.
                  try {
                     throw th;
                  } catch (Throwable th2) {
                     if (openedFile != null) {
                        try {
                           openedFile.close();
                        } catch (Throwable suppressTarget) {
                           th.addSuppressed(suppressTarget);
                        }
                     }
                     throw th2;
                  }
               }
            }
         } catch (IOException e3) {
         }
      }
      // If no file produced a font, the result is null.
      if (b == null) {
         return null;
      }
      FontStyle fontStyle;
      int weight = 0;
      // The style bits are mapped the same way as in createFromFontInfo.
      if ((style & 1) != 0) {
         weight = 700;
      } else {
         weight = 400;
      }
      if ((style & 2) != 0) {
         fontStyle = new FontStyle(weight, 1);
      } else {
         fontStyle = new FontStyle(weight, 0);
      }
      return new Typeface.CustomFallbackBuilder(b.build()).setStyle(fontStyle).build();
   }

   @Override
   public final Typeface createFromInputStream(Context context, InputStream stream) {
      // Stream-based creation is not offered by this helper, so any call throws.
      throw new RuntimeException("Do not use this function in API 29 or later.");
   }

   @Override
   public final FontProviderContract.FontInfo createFromFontFamilyFiles(FontProviderContract.FontInfo[] fonts, int style) {
      throw new RuntimeException("Do not use this function in API 29 or later.");
   }

   @Override
   public final Typeface createFromResourcesFile(Context context, Resources resources, int id, String path, int style) {
      Font font;
      try {
         // A resource that fails to load gives null; otherwise the single font forms the whole
         // family.
         font = new Font.Builder(resources, id).build();
      } catch (IOException e) {
         return null;
      }

      FontFamily family = new FontFamily.Builder(font).build();
      int weight;
      // Bit 0 of style picks weight 700 over 400, and bit 1 picks italic slant, as in the other
      // builders.
      if((style & 1) != 0) {
         weight = 700;
      } else {
         weight = 400;
      }

      FontStyle fontStyle;
      if((style & 2) != 0) {
         fontStyle = new FontStyle(weight, 1);
      } else {
         fontStyle = new FontStyle(weight, 0);
      }

      Typeface.CustomFallbackBuilder typefaceBuilder = (new Typeface.CustomFallbackBuilder(family)).setStyle(fontStyle);
      return typefaceBuilder.build();
   }
}
