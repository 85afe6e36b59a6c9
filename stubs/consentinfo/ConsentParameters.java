// Stand-in for the consent SDK's request parameters (renamed consentinfo.ConsentParameters): a type only.
package consentinfo;

public final class ConsentParameters {
}
