package mu.astek.kotsa.map;

/**
 *  Variant of PerimeterGeoPoints used when the screen orientation is not portrait.
 *  All behaviour comes from the parent class.
 */
public class PerimeterGeoPointsTab extends PerimeterGeoPoints {

}
