/*
 * Loads images stored as class resources, resolved relative to this class through a private
 * singleton. getImage2 decodes the resource with ImageIO; getImage reads its bytes and hands them
 * to the AWT Toolkit.
 */
package com.bc.amviewxbeans;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageLoader
  {
  private ImageLoader() 
    {
    }

  private static ImageLoader image_loader = new ImageLoader();
  /**
   * Assigned only inside getImage, so getToolkit returns null until getImage has run once.
   */
  private static Toolkit     toolkit;

  /**
   * get an image from a file relative to this class.
   * This version reads the class resource through ImageIO,
   * getImage(String name) uses a Toolkit.<p>
   * Returns null if the resource is missing or cannot be read.
   */
  public static Image getImage2(String name)
    {
    Image image = null;
    URL url_image = image_loader.getClass().getResource(name);
    
    try 
      {
      if (url_image != null)
        image = ImageIO.read(url_image);
      else
        System.out.println("No Image URL");
      }
    catch (IOException e)
      {
      System.out.println("GetImage2 Exception " + e.toString());
      e.printStackTrace();
      }
      
    return image;
  } // getImage2(String name)


  public static Image getImage(String name)
    {
    toolkit = Toolkit.getDefaultToolkit();

    try (InputStream in = image_loader.getClass().getResourceAsStream(name)) {
      if (in == null)
        {
        System.out.println("GetImage failure - no such image " + name);
        return null;
        }

      // The stream is copied in 1024-byte chunks until read returns -1, and the whole byte array
      // is then passed to createImage.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int rb;
      int _array_size = 1024;
      byte[] _array = new byte[_array_size];
      while ((rb = in.read(_array,0,_array_size)) > -1)
        {
        bytes.write(_array,0,rb);
        }
      bytes.close();

      _array = bytes.toByteArray();
      Image image = toolkit.createImage(_array);
      return image;
      } 
    catch (IOException e)
      {
      debug(e.getMessage());
      return null;
      }
  }

  public static Toolkit getToolkit()
    {
    return toolkit;
    }
    
    
  private static void debug(String o)
    {
    System.out.println (o);
    }

  }
