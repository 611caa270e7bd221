// Stand-in for the repository server's outside SDK: called members only.
package com.bo.wstk.streams;

public interface WSTKOutputStream
{
}
