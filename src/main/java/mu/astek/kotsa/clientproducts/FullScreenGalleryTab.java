/*
 * Same full-screen gallery, opened as a separate class when the thumbnail gallery is tapped
 * outside portrait.
 */
package mu.astek.kotsa.clientproducts;

public class FullScreenGalleryTab extends FullScreenGallery {

}
