// Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update), which no registry serves; it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
