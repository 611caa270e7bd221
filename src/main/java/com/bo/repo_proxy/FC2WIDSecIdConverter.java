package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;

// This class is used to operate a conversion form FC to WID for right ID which are custom
//
public class FC2WIDSecIdConverter extends AbstractSecIdConverter
{
    public FC2WIDSecIdConverter(int objRepoType1, int objRepoType2)
    {
        super(objRepoType1, objRepoType2);
    }

    /**
     * Standard rights keep their ID. Custom rights keep their low 16 bits and take objRepoType2 as
     * the high 16 bits.
     */
    public SecId convertId(final ISecurityRight right, boolean isCustom) throws Exception
    {
        SecId sec = new SecId();

        if (!isCustom)
        {
            sec.id = right.getID();
            sec.isGranted = right.isGranted();
        }

        // Now do the conversion for custom access level
        // FC -> WID
        else
        {
            // The shift back is arithmetic, so a low half with bit 15 set becomes negative. For
            // example, ID 0x00030005 with objRepoType2 2 gives 0x00020005 (131077).
            sec.id = (((right.getID() << 16) >> 16) + (objRepoType2() << 16));
            System.out.println(right.getID() + " " + sec.id);
            sec.name = "Webi";
            sec.isGranted = right.isGranted();
        }

        return sec;
    }
}
