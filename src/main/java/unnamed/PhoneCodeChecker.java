/*
 * Accepts only "10010", "10011" or "0"; any other code throws IllegalArgumentException carrying
 * that code.
 */
package unnamed;

public final class PhoneCodeChecker
{
    public final void validateCarrierCode(final String code) {
        if (code.equals("10010") || code.equals("10011")) {
            return;
        }
        if (!code.equals("0")) {
            throw new IllegalArgumentException(code);
        }
    }
}
