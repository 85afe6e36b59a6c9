// Stand-in for the ads SDK's AdRequest (renamed ads.LoadRequest): the stand-in fetches nothing, so it
// carries nothing.
package ads;

public class LoadRequest {
}
