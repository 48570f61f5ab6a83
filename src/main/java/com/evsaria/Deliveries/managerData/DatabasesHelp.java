/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.evsaria.Deliveries.managerData;

public class DatabasesHelp
{
}
