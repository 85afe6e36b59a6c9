// Stand-in for an image loader's request (renamed imaging.ImageRequest).
package imaging;

public class ImageRequest {
}
