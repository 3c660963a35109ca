package vitamin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * <p><b>VImage</b> is an image class. You can use it for loading and 
 * creating images.<br>
 * Currently VImage can load TARGA and any of the formats that Java Image I/O is able to load.</p>
 * <h1>Example<br></h1>
* <code><pre>
 * VImage image = new VImage();<br>
 * image.loadFromFile("path/to/file.jpg");</pre></code>
 * 
 */
public class VImage
{
// _____________________  VARIABLE
    int         _width;
    int         _height;
    int         _format;
    int[]       _data;
    
// ____________________ CONSTANT
	/**
	 * VImage format: None
	 */
    public static final int NONE = -1;
	/**
	 *  VImage format: Luminance
	 */
    public static final int LUMINANCE = 0;
	/**
	 * VImage format: RGB
	 */
    public static final int RGB = 1;
	/**
	 * VImage format: RGBA
	 */
    public static final int RGBA = 2;
	/**
	 * VImage format: ARGB
	 */
    public static final int ARGB = 3;
	/**
	 * VImage format: Alpha
	 */
    public static final int ALPHA = 4;
	/**
	 * VImage format: BGR
	 */
    public static final int BGR = 5;
	/**
	 * VImage format: BGRA
	 */
    public static final int BGRA = 6;
	/**
	 * VImage format: Luminance with Alpha
	 */
    public static final int LUMINANCE_ALPHA = 7;
    //____________________________________________________________________
    
	/**
	 * Default empty constructor for VImage
	 */
    public VImage()
    {
        // Width and height start at NONE (-1) here, whereas release() sets them to 0, so callers
        // cannot rely on a single "empty" size.
        _data = null;        
        _height = NONE;
        _width = NONE;
        _format = NONE;
    }
	
    public VImage(int w, int h, int imageFormat)
    {
    	createImage(w, h, imageFormat);        
    }
	
    /**
     * Release our data
     */
    public void release()
    {
        _data = null;
        _width = 0;
        _height = 0;
        _format = NONE;
    }
	
    /**
	 * Load and parse an image from the given filename.
     * @param filename Pathname to the image file
	 */
    public boolean loadFromFile( String filename )
    {
    	// Only the name's suffix picks the TGA path, so a ".tga" file is never handed to ImageIO;
    	// matching is case-sensitive apart from the two spellings tested.
    	if( filename.endsWith("tga") || filename.endsWith("TGA") )
    	{
        	try {
        		return loadImageTGA( filename );
			} catch (IOException e) {
				System.err.println("(VImage)  Failed to load (TGA) image: "+filename);
				return false;
			}
    	}
    	else
    	{
            BufferedImage img = null;            
            try 
            {
                // ImageIO.read returns null rather than throwing when no reader accepts the file,
                // hence the null check below.
                img = ImageIO.read(new File(filename));
                // no registered reader for this file
                if (img == null)
                {
                	System.err.println("(VImage)  Failed to load image: "+filename);
                	return false;
                }
                _width = img.getWidth();
                _height = img.getHeight();
                
            	// getRGB fills this with packed ARGB ints whatever the source type, so the format
            	// chosen below only records the source type, not the layout of _data.
            	_data = new int[_width*_height];
        		img.getRGB(0, 0, _width, _height, _data, 0, _width);

                // Stays LUMINANCE only until the switch, which assigns it on every path.
                int imageFormat = VImage.LUMINANCE;
                
                int type = img.getType();
                switch( type )
                {
	                case BufferedImage.TYPE_CUSTOM:
	                	imageFormat = VImage.BGRA;
	                	System.out.println("(VImage) Image type: CUSTOM | format: BGRA");
	                	break;
	                case BufferedImage.TYPE_INT_RGB:
	                	imageFormat = VImage.RGB;
	                	System.out.println("(VImage) Image type: RGB | format: RGB");
	                	break;
	                case BufferedImage.TYPE_INT_ARGB:
	                	imageFormat = VImage.RGBA;
	                	System.out.println("(VImage) Image type: RGBA | format: RGBA");
	                	break;
	                case BufferedImage.TYPE_INT_ARGB_PRE :
	                	imageFormat = VImage.RGBA;
	                	System.out.println("(VImage) Image type: ARGB_PRE | format: RGBA");
	                	break;
	                case BufferedImage.TYPE_INT_BGR:
	                	imageFormat = VImage.BGR;
	                	// This message says RGB, but the format stored is BGR.
	                	System.out.println("(VImage) Image type: BGR | format: RGB");
	                	break;
	                case BufferedImage.TYPE_3BYTE_BGR :
	                	imageFormat = VImage.BGR;
	                	System.out.println("(VImage) Image type: 3BYTE_BGR | format: BGR");
	                	break;
	                case BufferedImage.TYPE_4BYTE_ABGR:
	                	imageFormat = VImage.RGBA;
	                	System.out.println("(VImage) Image type: 4BYTE_ABGR | format: RGBA");
	                	break;
	                case BufferedImage.TYPE_4BYTE_ABGR_PRE: 
	                	imageFormat = VImage.RGBA;
	                	System.out.println("(VImage) Image type: 4BYTE_ABGR_PRE | format: RGBA");
	                	break;
	                case BufferedImage.TYPE_BYTE_GRAY :
	                	imageFormat = VImage.LUMINANCE;
	                	System.out.println("(VImage) Image type: LUMINANCE | format: LUMINANCE");
	                	break;
	                // Palette images hold packed ARGB like every other type once getRGB has run.
	                case BufferedImage.TYPE_BYTE_INDEXED:
	                case BufferedImage.TYPE_BYTE_BINARY:
	                	imageFormat = VImage.ARGB;
	                	System.out.println("(VImage) Image type: INDEXED | format: ARGB");
	                	break;
	                // 16-bit grey falls through to default and gets NONE, yet the call still
	                // returns true with pixels already filled.
	                case BufferedImage.TYPE_USHORT_GRAY:
                	default:
            			System.err.println("(VImage) Image type: UNKNOWN" );
            			imageFormat = VImage.NONE;
            			break;
                }
                _format = imageFormat;
            } 
            catch (IOException e) 
            {
    			System.err.println("(VImage)  Failed to load image: "+filename);        
    			return false;
            }

    		return true;
    	}
    }
    
    /**
     * Create an image with the given size.
     * @param w The width of the image.
     * @param h The height of the image.
     * @param imageFormat The format of the image. Accepts: NONE,
     * RGB, RGBA, ARGB, LUMINANCE, ALPHA, LUMINANCE_ALPHA, BGR, BGRA
     */
    public void createImage(int w, int h, int imageFormat)
    {
    	_width = w;
    	_height = h;
    	// For w=256 and h=128 this allocates 32768 ints; w*h is an int product, so very large
    	// sizes can overflow it.
    	_data = new int[_width * _height];
    	_format = imageFormat;
    }
	
    /**
     * Method to load images in TGA format.
     * @param filename Pathname to the image file
     * @return Whether or not the loading succeeded.
     * @throws IOException
     */
    protected boolean loadImageTGA(String filename) throws IOException 
    {
    	// Returns null when the file opens under neither path; the stream is closed before each
    	// return below.
    	InputStream input = createInput(filename);
    	if (input == null) 
    		return false;
    	byte header[] = new byte[18];

    	// read() may return fewer bytes than asked, so the loop keeps reading until all 18 header
    	// bytes are in; end of stream first means failure.
    	int offset = 0;
    	do 
    	{
    		int count = input.read(header, offset, header.length - offset);
    		if (count == -1) {
    			input.close();
    			return false;
    		}
    		offset += count;
    	} while (offset < 18);
    	/*
      header[2] image type code
       2  (0x02) - Uncompressed, RGB images.
       3  (0x03) - Uncompressed, black and white images.
      10 (0x0A) - Run-length encoded RGB images.
      11 (0x0B) - Compressed, black and white images.

      header[16] is the bit depth (8, 24, 32)

      header[17] image descriptor (packed bits)
       0x20 is 32 = origin upper-left
    	 */
    	int format = 0;
    	// Byte 17 is compared whole, so any other descriptor bits leave the file rejected even
    	// when type and depth match.
    	if(((header[2] == 3) || (header[2] == 11)) &&  // B&W, plus RLE or not
    			(header[16] == 8) &&  //  8 bits
    			((header[17] == 0x8) || (header[17] == 0x28))) {
    		format = VImage.ALPHA;
    	}else if(((header[2] == 2) || (header[2] == 10)) &&  // RGB, RLE or not
    			(header[16] == 24)   &&  //  24 bits
    			((header[17] == 0x20) || (header[17] == 0))) {  // origin
    		format = VImage.RGB;
    	}else if(((header[2] == 2) || (header[2] == 10)) &&
    			(header[16] == 32) &&
    			((header[17] == 0x8) || (header[17] == 0x28))) {
    		format = VImage.ARGB;
    	}

    	// ALPHA, RGB and ARGB are all nonzero, so 0 means no branch above matched.
    	if (format == 0) 
    	{
    		System.err.println("Unknown .tga file format for " + filename);
    		input.close();
    		return false;
    	}
    	// 'and' the bytes with 0xff to remove any possible leading 1's as they
    	// create havoc when bit-shifting across multiple bytes
    	int w = ((header[13] & 0xff) << 8) + (header[12] & 0xff);
    	int h = ((header[15] & 0xff) << 8) + (header[14] & 0xff);
    	createImage(w, h, format);

    	// read in the information for this image
    	boolean flipped = (header[17] & 0x20) != 0;

    	if ((header[2] == 2) || (header[2] == 3)) 
    	{
    		if (!flipped) 
    		{     	
    			// Bottom-up file: fills from the last row upward, so the first row in the file ends
    			// up at the bottom of _data and the top row comes first.
    			int index = (h-1) * w;
    			switch (format) {
    			case VImage.RGB:
    				for (int y = h-1; y >= 0; y--) {
    					for (int x = 0; x < w; x++) {
    						// Bytes are read in file order B, G, R and packed as 0xAARRGGBB with
    						// alpha forced to 0xFF; read() returning -1 at end of file would
    						// corrupt the pixel instead of stopping.
    						_data[index + x] = (input.read()) |
    						(input.read() << 8) |
    						(input.read() << 16) |
    						0xff000000;
    					}
    					index -= w;
    				}
    				break;

    			case VImage.ARGB:
    				for (int y = h-1; y >= 0; y--) {
    					for (int x = 0; x < w; x++) {
    						_data[index + x] = (input.read()) |
    						(input.read() << 8) |
    						(input.read() << 16) |
    						(input.read() << 24);
    					}
    					index -= w;
    				}
    				break;

    			case VImage.ALPHA:
    				for (int y = h-1; y >= 0; y--) 
    				{
    					for (int x = 0; x < w; x++) 
    					{
    						_data[index + x] = input.read();
    					}
    					index -= w;
    				}
    				break;
    			}

    		} else {  // flipped
    			// Top-down file: rows are copied in file order.
    			int count = w * h;
    			switch (format) 
    			{
    				case VImage.RGB:
    					for (int i = 0; i < count; i++) 
    					{
    						_data[i] = (input.read()) | (input.read() << 8) |
    						(input.read() << 16) | 0xff000000;
    					}
    					break;

    				case VImage.ARGB:
    					for (int i = 0; i < count; i++) 
    					{
    						_data[i] = (input.read()) |
    						(input.read() << 8) |
    						(input.read() << 16) |
    						(input.read() << 24);
    					}
    					break;

    				case VImage.ALPHA:
    					for (int i = 0; i < count; i++) 
    					{
    						_data[i] = input.read();
    					}
    					break;
    			}
    		}

    	} else {  // this is an RLE source
    		int num, pixel = 0;
    		int index = 0;

    		// Runs until every pixel is filled, however many packets that takes.
    		while (index < _data.length) 
    		{
    			num = input.read();
    			// truncated file
    			if (num == -1) {
    				input.close();
    				return false;
    			}
    			boolean isRLE = (num & 0x80) != 0;
    			if (isRLE) 
    			{
    				// repeat mode
    				num -= 127;  // (num & 0x7F) + 1;
    				switch (format) 
    				{
    				case VImage.RGB:
    					pixel = 0xFF000000 |
    					(input.read()) |
    					(input.read() << 8) |
    					(input.read() << 16);
    					break;

    				case VImage.ARGB:
    					pixel = (input.read()) |
    					(input.read() << 8) |
    					(input.read() << 16) |
    					(input.read() << 24);
    					break;

    				case VImage.ALPHA:
    					pixel = input.read();
    					break;
    				}
    				for (int i = 0; i < num; i++) 
    				{
    					_data[index++] = pixel;
    					// Stops a run that reaches past the end of the image from writing out of
    					// bounds.
    					if (index == _data.length) break;
    				}
    			} else {
    				// non-repeat mode (normal copy)
    				num++;  // (num & 0x7F) + 1;

    				switch (format) 
    				{
    					case VImage.RGB:
    						for (int i = 0; i < num && index < _data.length; i++) 
    						{
    							_data[index++] = 0xFF000000 |
    							(input.read()) |
    							(input.read() << 8) |
    							(input.read() << 16);
    						}
    						break;

    					case VImage.ARGB:
    						for (int i = 0; i < num && index < _data.length; i++) 
    						{
    							_data[index++] = (input.read()) |
    							(input.read() << 8) |
    							(input.read() << 16) |
    							(input.read() << 24);
    						}
    						break;

    					case VImage.ALPHA:
    						for (int i = 0; i < num && index < _data.length; i++) 
    						{
    							_data[index++] = input.read();
    						}
    						break;
    				}
    			}
    		}

    		// RLE data is decoded top to bottom, so bottom-up files are turned around here by
    		// swapping row y with row h-1-y; for odd h the middle row stays put.
    		if (!flipped) {
    			// if not already flipped, then do flip of the pixels so it's rightside up
    			int[] temp = new int[w];
    			for (int y = 0; y < h/2; y++) {
    				int z = (h-1) - y;
    				System.arraycopy(_data, y*w, temp, 0, w);
    				System.arraycopy(_data, z*w, _data, y*w, w);
    				System.arraycopy(temp, 0, _data, z*w, w);
    			}
    		}
    	}
    	_format = format;
    	input.close();
    	return true;
  }
	
	InputStream createInput(String filename) 
	{
		try
		{

			// try with "data" subdirectory
			try
			{
				// Tries the path as resolved by VStringUtils.dataPath first, then the name as
				// given.
				InputStream stream = new FileInputStream(VStringUtils.dataPath(filename));
				if (stream != null) return stream;
			}
			catch (IOException e)
			{
				// do nothing upon exception
			}

			// try without "data" subdirectory
			try
			{
				InputStream stream = new FileInputStream(filename);
				if (stream != null) return stream;
			}
			catch (IOException e)
			{
				// do nothing upon exception
			}

		}
		catch (SecurityException se)
		{
			// file access not permitted
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Copies into the existing buffer, so data must hold at least width*height ints and an image
	 * must already exist.
	 */
	public void setData(int[] data)
	{
		System.arraycopy(data, 0, _data, 0, _width*_height);
	}
    
    /**
     * Returns the width of the image.
     * @return int The width of the image.
     */
    public int getWidth()
    { 
    	return _width;
    }
    /**
     * Returns the height of the image.
     * @return int The height of the image.
     */
    public int getHeight()
    { 
    	return _height; 
    }
    
    /**
     * Returns the format of the image.
     * @return int The format of the image.
     */
    public int getFormat()
    { 
    	return _format; 
    }
    /**
     * Returns a reference to the pixels in the image.
     * @return int[] The pixels of the image.
     */
    public int[] getData()
    { 
    	return _data;
    }
    /**
     * Same array as getData(); writes through it change the image.
     */
    public int[] pixels()
    { 
    	return _data; 
    }
}
