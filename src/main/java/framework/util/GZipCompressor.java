package framework.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GZipCompressor {
    public static String decompress(String base64CompressedString) throws IOException {
    		
      // Flag 0 is Base64.DEFAULT.
      byte[] gzipData = Base64.decode(base64CompressedString, 0);
      
      
      ByteArrayInputStream bytein = new ByteArrayInputStream(gzipData);
      GZIPInputStream gzin = new GZIPInputStream(bytein);
      // The reader decodes with the platform default charset.
      BufferedReader bf = new BufferedReader(new InputStreamReader(gzin));
      String line;
      StringBuffer outStr = new StringBuffer();
      // readLine strips line breaks, so "a\nb" comes back as "ab".
      while((line=bf.readLine())!=null) {
        outStr.append(line);
      }
      return outStr.toString();
    }
}
