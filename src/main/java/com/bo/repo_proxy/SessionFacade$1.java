/*
 * Declares an empty package-private class with no members.
 */
package com.bo.repo_proxy;

class SessionFacade$1 {
}
