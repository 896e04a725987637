/*
 * Keeps UI strings in a static array that load fills from a resource with DataInputStream.readUTF;
 * getString indexes it, so load must run first. If reading fails, the stack trace is printed,
 * entries not yet read stay null, and both streams are closed.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class StringTable {

    private static String[] strings;
		
	public static String getString(int i)
	{
		return strings[i];
	}	

	public static void load(String resourcePath) {
		InputStream inputStream = null;
		DataInputStream dataInputStream = null;
		try {
			StringTable.strings = new String[116];
			inputStream = StringTable.class.getResourceAsStream(resourcePath);
			dataInputStream = new DataInputStream(inputStream);
			for (int index = 0; index < StringTable.strings.length; index++) {
				StringTable.strings[index] = dataInputStream.readUTF();
			}
		}
		catch (final Exception exception) {
			exception.printStackTrace();
		}
		finally {
			try {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
			catch (final Exception ex) {}
		}
	}
}
