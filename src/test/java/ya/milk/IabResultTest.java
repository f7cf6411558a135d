/*
 * Checks how IabResult builds its message, that only code 0 is a success, and how getResponseDesc
 * maps store codes, helper codes and codes outside both tables.
 */
package ya.milk;

import static org.junit.Assert.*;

import org.junit.Test;

public class IabResultTest {
    @Test
    public void messageIsTheCodesDescriptionOrAddsIt() {
        // A null or blank message is replaced by the code's description alone.
        assertEquals(IabHelper.getResponseDesc(1), new IabResult(1, null).getMessage());
        assertEquals(IabHelper.getResponseDesc(1), new IabResult(1, " \t").getMessage());
        IabResult result = new IabResult(7, "x");
        // A given message keeps its text and gets the description appended, here "x (response:
        // 7:Item Already Owned)".
        assertEquals("x (response: " + IabHelper.getResponseDesc(7) + ")", result.getMessage());
        assertEquals("IabResult: " + result.getMessage(), result.toString());
    }

    @Test
    public void onlyCodeZeroIsASuccess() {
        assertTrue(new IabResult(0, null).isSuccess());
        assertFalse(new IabResult(0, null).isFailure());
        // A store failure (1) and a helper failure (-1003) are both failures.
        for (int code : new int[] {1, -1003}) {
            assertFalse(new IabResult(code, null).isSuccess());
            assertTrue(new IabResult(code, null).isFailure());
        }
    }

    @Test
    public void storeAndHelperCodesHaveTheirOwnDescriptions() {
        assertEquals("0:OK", IabHelper.getResponseDesc(0));
        assertEquals("8:Item not owned", IabHelper.getResponseDesc(8));
        assertEquals("-1001:Remote exception during initialization", IabHelper.getResponseDesc(-1001));
        assertEquals("-1010:In-app billing is not set up", IabHelper.getResponseDesc(IabHelper.IABHELPER_NOT_SET_UP));
        assertEquals("9:Unknown response", IabHelper.getResponseDesc(9));
        // -1011 lies one past the helper table and -1000 one before it, so neither has a
        // description.
        assertEquals("-1011:Unknown response", IabHelper.getResponseDesc(-1011));
        assertEquals("-1000:Unknown response", IabHelper.getResponseDesc(-1000));
    }
}
