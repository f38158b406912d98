package app.data.model

/** A stored photo record, as the list type tokens name it; its fields come with the code that reads them. */
class AccessTokenManager
