/*
 * Counts and prints the lines of the text file named by the first argument, then writes each line
 * with its length as CSV, and a second CSV that adds the natural log of that length. Both queries
 * read the temporary view "files", so it must be registered before either runs.
 */
package piranha
import org.apache.spark.sql.SparkSession
import org.apache.spark.sql.SaveMode

object ProcessFiles {
  def main(args: Array[String]) {
    val spark = SparkSession.builder
        .appName("Piranha engine 1.0.1")
        .getOrCreate()
    val file = args(0) // should be some file on your system
    val lines = spark.read.textFile(file)

    val count = lines.count()
    println(f"${file}: count:  ${count}%,d")

    val fileName = file

    val fileDs = spark.read.textFile(fileName)

    // Both SQL queries below refer to this view name.
    fileDs.createOrReplaceTempView("files")

    val result = spark.sql("select value as fileName, length(value) as Length from files")

    val outputFileName = fileName + ".out"
    // Overwrite replaces any earlier output at the input path plus ".out".
    result.write.format("csv").mode(SaveMode.Overwrite).save(outputFileName)
    println("Wrote out: " + outputFileName)


    // natural log of a line length
    spark.udf.register("logged", (s: Long) => scala.math.log(s))
    // An empty line has length 0, whose log is negative infinity.
    val udfResult = spark.sql("select value as fileName, length(value) as Length, logged(length(value)) as logged from files")

    val udfOutputFileName = fileName + ".udf.out"
    udfResult.write.format("csv").mode(SaveMode.Overwrite).save(udfOutputFileName)

    spark.stop()
  }
}
