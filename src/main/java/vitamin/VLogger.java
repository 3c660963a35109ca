package vitamin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * VLogger is a singleton debug class.
 */
public class VLogger
{
	boolean    _enableDebug = false;
	String     _filename = "vitamin.txt";
	FileWriter out;	

	private VLogger () 
	{ 
		 
	}
	/**
	 * Set the filename for the log.
	 * @param n the filename
	 */
	public void setFileName(String n)
	{
		_filename = n;
	}
	/**
	 * If enabled logger will write to a file.
	 * <p>Example/<br>
	 * <pre><code>VLogger.getSingleton().enableDebug(true);</code></pre>
	 * @param f Boolean to enable debug
	 */
	public void enableDebug( boolean f )
	{
		_enableDebug = f;
	}
	/**
	 * Writes a message to the log.
	 * @param text The message to write
	 *
	 * @shortdesc Writes a message to the log.
	 */
	public void log(String text)
	{   
		if( !_enableDebug )
			return;
		

		// The file is opened on the first logged message after debug is on, not when logging is
		// enabled.
		if (out==null) 
		{
            String pathName = VStringUtils.sketchPath(_filename);
            // FileWriter(File) truncates an existing file, so every run starts a fresh log.
            try {  out = new FileWriter(new File(pathName)); }
            catch(IOException e) { System.err.println("(VLogger)  failed to init logger.."+e); }
        } 

        if(out != null && _filename != null)
        {
            try
            {
                text = text + " ";
                out.write( text+"\n");
                out.flush();
            }
            catch(IOException e)
            {
                System.out.println("failed to log message.."+e);
            }
        }
	}
	/**
	 * out is kept after close, so a later log() writes to a closed writer and prints the failure.
	 */
	public void release()
	{
		if (out == null)
			return;
		try { out.close(); }
		catch(IOException e) {}
	}
		
	private static VLogger _singleton;
	
	public static VLogger getSingleton()
	{
		if (_singleton == null) _singleton = new VLogger();
		return _singleton;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
}
