package com.microsoft.clarity.models

// Ordered from the most verbose to the quietest: Logger logs a level at or above the set one.
enum class LogLevel { Debug, Info, Warning, Error, None }
