package javax.comm;

/** 
    Thrown when someone else owns the selected comm port
*/

public class PortInUseException extends Exception 
{
	public String currentOwner;
	public PortInUseException() { }
	public PortInUseException(String s)  { super(s); }
}
