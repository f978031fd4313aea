package framework.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GZipCompressor {
    public static String decompress(String base64CompressedString) throws IOException {
    		
      byte[] gzipData = Base64.decode(base64CompressedString, Base64.DEFAULT);
      
      
      ByteArrayInputStream bytein = new ByteArrayInputStream(gzipData);
      GZIPInputStream gzin = new GZIPInputStream(bytein);
      // The reader decodes with the platform default charset.
      // Closing the reader closes the gzip stream and frees its inflater.
      try (BufferedReader bf = new BufferedReader(new InputStreamReader(gzin))) {
        char[] buffer = new char[4096];
        int read;
        StringBuffer outStr = new StringBuffer();
        // Read as characters, so line breaks come back as they were.
        while((read=bf.read(buffer))!=-1) {
          outStr.append(buffer, 0, read);
        }
        return outStr.toString();
      }
    }
}
