package mu.astek.kotsa.offlinemap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * The downloaded map tiles, read as an archive from the folder they were unzipped to, laid out as
 * osmdroid's own tile cache: <source>/<zoom>/<x>/<y>.png.tile.
 */
public class TileFolderArchive implements IArchiveFile {

	private File folder;

	public TileFolderArchive(File folder) {
		this.folder = folder;
	}

	@Override
	public InputStream getInputStream(ITileSource tileSource, MapTile tile) {
		try {
			return new FileInputStream(new File(folder, tileSource.getTileRelativeFilenameString(tile)
					+ OpenStreetMapTileProviderConstants.TILE_PATH_EXTENSION));
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
