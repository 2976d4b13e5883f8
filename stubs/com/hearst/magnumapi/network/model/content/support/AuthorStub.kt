// Stand-in for the content API's author model.
package com.hearst.magnumapi.network.model.content.support

data class AuthorStub(val name: String? = null, val img: String? = null)
